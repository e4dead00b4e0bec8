/*
 * Converts the time-based one-time password settings between the directory session's configuration
 * object and a flat record. toIData reads the client id, enabled flag, window size, role name and
 * service name into the fields name, serviceEnabled, timeStepWindows, roleName and serviceName.
 * fromIData reads a totp record from the pipeline and writes those fields back onto the
 * configuration object the caller supplies. Nothing is changed when the record is absent.
 */
package wm.cds.rest.beans.admin;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;
import com.webmethods.portal.framework.auth.totp.ITOTPConfiguration;
import com.webmethods.sc.directory.IDirectorySession;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import wm.cds.utils.InputValidation;

@ApiRec(description = "Configuration for TOTP")
public class TOTPConfigBean implements Structure {

    @ApiField(description = "The clien ID name.", required = true)
    public String name;

    @ApiField(description = "If the service is active.", required = true)
    public boolean serviceEnabled;

    @ApiField(description = "The number of time-step windows to check during one-time password validation.", required = true)
    public int timeStepWindows;

    @ApiField(description = "One-time password role name.", required = true)
    public String roleName;

    @ApiField(description = "Name of the one-time password service.", required = true)
    public String serviceName;

    public static IData toIData(IDirectorySession ids) throws Exception {
        IData totpData = IDataFactory.create();
        // The values come straight from the session's current TOTP configuration, so this method
        // reflects whatever was last set on it.
        ITOTPConfiguration totpConfig = ids.getTotpConfig();
        IDataUtil.put(totpData.getCursor(), "name", totpConfig.getClientId());
        IDataUtil.put(totpData.getCursor(), "serviceEnabled", totpConfig.enabled());
        IDataUtil.put(totpData.getCursor(), "timeStepWindows", totpConfig.getWindowSize());
        IDataUtil.put(totpData.getCursor(), "roleName", totpConfig.getRoleName());
        IDataUtil.put(totpData.getCursor(), "serviceName", totpConfig.getUserServiceName());
        return totpData;
    }

    public static void fromIData(IData pipeline , ITOTPConfiguration totpConfig) throws AdminAPIException {
        // The key is removed before the null check, so totp is gone from the pipeline whether or
        // not the update goes ahead.
        IData totpData = (IData) IDataUtil.get(pipeline.getCursor(), "totp");
        IDataUtil.remove(pipeline.getCursor(), "totp");
        // An absent totp record leaves every setting on totpConfig as it was.
        if(totpData == null){
            return;
        }
		String nameValue = IDataUtil.getString(totpData.getCursor(), "name");
		// The name is validated before any setter runs, so the configuration is changed only after
		// the check has passed.
		InputValidation.validateTOTP(nameValue);
        totpConfig.setClientId(nameValue);
        totpConfig.setServiceEnabled(IDataUtil.getBoolean(totpData.getCursor(), "serviceEnabled"));
        // A missing timeStepWindows value is written as 0 rather than leaving the current window
        // size in place.
        totpConfig.setSyncWindowSize(IDataUtil.getInt(totpData.getCursor(), "timeStepWindows", 0));
        totpConfig.setRoleName(IDataUtil.getString(totpData.getCursor(), "roleName"));
        totpConfig.setTotpServiceName(IDataUtil.getString(totpData.getCursor(), "serviceName"));
    }
}
