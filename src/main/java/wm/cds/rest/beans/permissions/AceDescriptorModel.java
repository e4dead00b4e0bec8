/*
 * Models a tree of privilege descriptors and converts it to and from IData records. Each node is
 * written or read together with its children, recursing through toIData or fromIData down the
 * whole tree. The name and URI are passed through PermissionsUtils.encodeString on output and
 * decodeString on input; the display name is copied as is both ways. The accessors use names that
 * differ from the public fields, which carry the API key names.
 */
package wm.cds.rest.beans.permissions;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.Arrays;

import wm.cds.utils.PermissionsUtils;

@ApiRec(description = "Container for privilege")
public class AceDescriptorModel implements Structure {
		
	@ApiField (
		description  = "Privilege name",
		required     = true
	)
	public String privilageNameID;	
	@ApiField (
		description  = "Privilege display name",
		required     = true
	)
	public String privilageName;
	@ApiField (
		description  = "Privilege children",
		required     = true
	)
	public AceDescriptorModel[] children;	
	@ApiField (
		description  = "Privilege Value",
		required     = true
	)
	public Integer privilageValue;	
	@ApiField (
		description  = "Privilege allowed selection",
		required     = true
	)
	public boolean isAllow;	
	@ApiField (
		description  = "Privilege uri",
		required     = true
	)
	public String privilageURI;	

    public static IData toIData(AceDescriptorModel obj) {
        final IData result = IDataFactory.create();
        final IDataCursor resultCursor = result.getCursor();
        // fromIData applies decodeString to the same two keys, privilageNameID and privilageURI.
        IDataUtil.put(resultCursor, "privilageNameID", PermissionsUtils.encodeString(obj.getName()));
        IDataUtil.put(resultCursor, "privilageName", obj.getDisplayName());
        IDataUtil.put(resultCursor, "privilageURI", PermissionsUtils.encodeString(obj.getUri()));
        // A null value is written as null instead of being unboxed, which would throw a
        // NullPointerException.
        IDataUtil.put(resultCursor, "privilageValue", obj.getValue() != null ? obj.getValue().intValue() : null);
        // Null or empty children both become an empty array, so every output node carries a
        // children array.
        IDataUtil.put(resultCursor, "children", childrenToIData(obj.getChildren()));
        IDataUtil.put(resultCursor, "isAllow", obj.isAllow());
        return result;
    }

    public static AceDescriptorModel fromIData(IData obj) {
        AceDescriptorModel result = new AceDescriptorModel();
        result.setName(PermissionsUtils.decodeString(IDataUtil.getString(obj.getCursor(), "privilageNameID")));
        result.setDisplayName(IDataUtil.getString(obj.getCursor(), "privilageName"));
        result.setUri(PermissionsUtils.decodeString(IDataUtil.getString(obj.getCursor(), "privilageURI")));
        // An absent privilageValue is read as -1, so the model holds -1 rather than null for that
        // case.
        result.setValue(IDataUtil.getInt(obj.getCursor(), "privilageValue", -1));
        result.setAllow(IDataUtil.getBoolean(obj.getCursor(), "isAllow"));
        // Children are rebuilt by the same decoding at every depth.
        result.setChildren(childrenFomIData(IDataUtil.getIDataArray(obj.getCursor(), "children")));
        return result;
    }

    /**
     * Returns a new empty array for null or empty input, so a model built by fromIData never has
     * null children.
     */
    private static AceDescriptorModel[] childrenFomIData(IData[] children) {
        if (children == null || children.length == 0) {
            return new AceDescriptorModel[0];
        }
        AceDescriptorModel[] result = new AceDescriptorModel[children.length];
        for (int i = 0; i < children.length; i++) {
            result[i] = fromIData(children[i]);
        }
        return result;
    }

    /**
     * Mirrors childrenFomIData for output, with the same empty-array rule.
     */
    private static IData[] childrenToIData(AceDescriptorModel[] children) {
        if (children == null || children.length == 0) {
            return  new IData[0];
        }
        IData[] result = new IData[children.length];
        for (int i = 0; i < children.length; i++) {
            result[i] = toIData(children[i]);
        }
        return result;
    }

    /**
     * Mapping between accessors and fields: name is privilageNameID, displayName is privilageName,
     * value is privilageValue, uri is privilageURI.
     */
    public String getName() {
        return privilageNameID;
    }

    public void setName(String name) {
        this.privilageNameID = name;
    }

    public String getDisplayName() {
        return privilageName;
    }

    public void setDisplayName(String displayName) {
        this.privilageName = displayName;
    }

    public AceDescriptorModel[] getChildren() {
        return children;
    }

    public void setChildren(AceDescriptorModel[] children) {
        this.children = children;
    }

    public Integer getValue() {
        return privilageValue;
    }

    public void setValue(Integer value) {
        this.privilageValue = value;
    }

    public boolean isAllow() {
        return isAllow;
    }

    public void setAllow(boolean isAllow) {
        this.isAllow = isAllow;
    }


    public String getUri() {
        return privilageURI;
    }

    public void setUri(String uri) {
        this.privilageURI = uri;
    }

	@Override
	public String toString() {
		// isAllow and privilageURI are left out. Arrays.toString calls each child's toString, so
		// nested children print recursively.
		return "AceDescriptorModel [privilageNameID=" + privilageNameID + ", privilageName=" + privilageName
				+ ", children=" + Arrays.toString(children) + ", privilageValue=" + privilageValue + "]";
	}
}
