// Stand-in for the host's IDataFactory, with the list-backed IData it creates.
package com.wm.data;

import java.util.ArrayList;
import java.util.List;

public class IDataFactory {
	public static IData create() {
		return new ListData();
	}

	static class ListData implements IData {
		final List<String> keys = new ArrayList<>();
		final List<Object> values = new ArrayList<>();

		public IDataCursor getCursor() {
			return new Cursor();
		}

		int indexOf(String key) {
			return keys.indexOf(key);
		}

		void removeAt(int index) {
			keys.remove(index);
			values.remove(index);
		}

		class Cursor implements IDataCursor {
			int pos = -1;

			public boolean next() {
				if (pos + 1 >= keys.size()) {
					return false;
				}
				pos++;
				return true;
			}

			public String getKey() {
				return pos >= 0 && pos < keys.size() ? keys.get(pos) : null;
			}

			public Object getValue() {
				return pos >= 0 && pos < keys.size() ? values.get(pos) : null;
			}

			public void insertAfter(String key, Object value) {
				pos = pos < 0 ? keys.size() : Math.min(pos + 1, keys.size());
				keys.add(pos, key);
				values.add(pos, value);
			}

			ListData data() {
				return ListData.this;
			}

			void removed(int index) {
				if (index <= pos) {
					pos--;
				}
			}
		}
	}
}
