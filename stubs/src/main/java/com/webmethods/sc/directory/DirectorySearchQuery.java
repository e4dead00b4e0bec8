// Stand-in for the directory runtime's DirectorySearchQuery: a keyword, a result limit and refine fields.
package com.webmethods.sc.directory;

public class DirectorySearchQuery {
	private final String keywordQuery;
	private int maxResults;
	private final RefineQueryField[] refineQueryFields;

	public static class RefineQueryField {
		private final String fieldName;
		private final String fieldValue;

		public RefineQueryField(String fieldName, String fieldValue) {
			this.fieldName = fieldName;
			this.fieldValue = fieldValue;
		}

		public String getFieldName() {
			return fieldName;
		}

		public String getFieldValue() {
			return fieldValue;
		}
	}

	public DirectorySearchQuery(String keywordQuery, int maxResults, RefineQueryField[] refineQueryFields) {
		this.keywordQuery = keywordQuery;
		this.maxResults = maxResults;
		this.refineQueryFields = refineQueryFields;
	}

	public String getKeywordQuery() {
		return keywordQuery;
	}

	public int getMaxResults() {
		return maxResults;
	}

	public void setMaxResults(int maxResults) {
		this.maxResults = maxResults;
	}

	public RefineQueryField[] getRefineQueryFields() {
		return refineQueryFields;
	}
}
