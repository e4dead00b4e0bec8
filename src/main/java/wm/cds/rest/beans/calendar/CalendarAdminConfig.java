/*
 * Reads and writes the external-calendar admin settings, which are stored as portlet properties in
 * the portal. fromIData takes the 'calendarAdminConfig' record from a request pipeline and maps
 * the chosen externalCalendar key to a portlet ID. It then builds the type-specific property map
 * through ExchangeAdminConfig or LotusNotesAdminConfig and saves through the 'updateProperties'
 * command. toIData works in reverse: it reads the three portlets through the 'view' command and
 * maps the stored portlet ID back to a key. Each public method acquires an admin context and runs
 * every command under it.
 */
package wm.cds.rest.beans.calendar;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;
import com.webmethods.portal.PortalException;
import com.webmethods.portal.bizPolicy.BizException;
import com.webmethods.portal.bizPolicy.IContext;
import com.webmethods.portal.bizPolicy.IContextProvider;
import com.webmethods.portal.bizPolicy.command.ICommand;
import com.webmethods.portal.bizPolicy.command.ICommandBean;
import com.webmethods.portal.bizPolicy.command.ICommandManager;
import com.webmethods.portal.service.view.IView;
import com.webmethods.portal.system.PortalSystem;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

@ApiRec(description = "Container for external calendar admin configuration.")
public class CalendarAdminConfig implements Structure{

	@ApiField(description = "External calendar type.",
			validValues={"None","exchangeConfig", "lotusNotesConfig"},
			required = true)
	public String externalCalendar;
	
	@ApiField(description = "Exchange calendar admin configuration",
			required = true)
	public ExchangeAdminConfig exchangeConfig;
	
	@ApiField(description = "Lotus Notes calendar admin configuration",
			required = true)
	public LotusNotesAdminConfig lotusNotesConfig;

	/**
	 * Request-side keys; a request's externalCalendar value must equal NONE_KEY,
	 * EXCHANGE_CONFIG_KEY or LOTUS_CONFIG_KEY.
	 */
	public static final String NONE_KEY = "None";
	public static final String EXTERNAL_CALENDAR_KEY = "externalCalendar";
	public static final String EXCHANGE_CONFIG_KEY = "exchangeConfig";
	public static final String LOTUS_CONFIG_KEY = "lotusNotesConfig";

	/**
	 * Stored-side values: the selector portlet's externalCalendar property holds NONE_ID or one of
	 * the two portlet IDs, and those IDs also name the portlets that hold each type's properties.
	 */
	public static final String NONE_ID = "none";
	public static final String EXTERNAL_PORTLET_ID = "calendar.external.config.portlet";
	public static final String EXCHANGE_PORTLET_ID = "/portlet/wm_calendar_admin___exchangecalendaradmin";
	public static final String LOTUSNOTES_PORTLET_ID = "/portlet/wm_calendar_admin___lotusnotescalendaradmin";

    /**
     * Requires a 'calendarAdminConfig' record in the pipeline; any missing or unknown part raises
     * an HTTP 400 AdminAPIException before updateConfig runs.
     */
    public static void fromIData(IData pipeline) throws AdminAPIException, PortalException {
		IData calAdminInput = IDataUtil.getIData(pipeline.getCursor(), "calendarAdminConfig");
		// The record is removed from the pipeline as soon as it is read, even when a later check
		// fails.
		IDataUtil.remove(pipeline.getCursor(), "calendarAdminConfig");
		if (calAdminInput == null) {
			// throwException always throws, so a null record never reaches the getString below.
			throwException("missing 'calendarAdminConfig' object in request");
		}
		String extCalendarId = IDataUtil.getString(calAdminInput.getCursor(), EXTERNAL_CALENDAR_KEY);
		if (extCalendarId == null) {
			throwException("missing 'externalCalendar' object in request");
		}
		ICommandManager cm = (ICommandManager) PortalSystem.getComponentProvider(ICommandManager.class);
		IContextProvider cp = (IContextProvider) PortalSystem.getComponentProvider(IContextProvider.class);
		IContext ctx = cp.acquireAdminContext();
		Map<String, Object> calConfig = null;
		// Example: 'exchangeConfig' becomes EXCHANGE_PORTLET_ID, and the nested record is checked
		// against that portlet's current properties, so a blank password keeps the stored one.
		if (EXCHANGE_CONFIG_KEY.equals(extCalendarId)) {
			extCalendarId = EXCHANGE_PORTLET_ID;
			IData exchangeInput = IDataUtil.getIData(calAdminInput.getCursor(), EXCHANGE_CONFIG_KEY);
			if (exchangeInput == null) {
				throwException("missing 'exchangeConfig' object in request");
			}
			Map<String, Object> currentProps = getPortletProperties(cm, ctx, extCalendarId);
			calConfig = ExchangeAdminConfig.fromIData(exchangeInput, currentProps);
		} else if (LOTUS_CONFIG_KEY.equals(extCalendarId)) {
			extCalendarId = LOTUSNOTES_PORTLET_ID;
			IData lotusInput = IDataUtil.getIData(calAdminInput.getCursor(), LOTUS_CONFIG_KEY);
			if (lotusInput == null) {
				throwException("missing 'lotusNotesConfig' object in request");
			}
			Map<String, Object> currentProps = getPortletProperties(cm, ctx, extCalendarId);
			calConfig = LotusNotesAdminConfig.fromIData(lotusInput, currentProps);
		} else if (NONE_KEY.equals(extCalendarId)) {
			extCalendarId = NONE_ID;
		} else {
			throwException("invalid 'externalCalendar' value in request");
		}
        // The selector portlet is written first and the chosen type's portlet second, as two
        // separate command runs.
        Map<String, Object> params = new HashMap<>();
		params.put(EXTERNAL_CALENDAR_KEY, extCalendarId);
		updateConfig(cm, ctx, EXTERNAL_PORTLET_ID, params);
		if (calConfig != null) {
			updateConfig(cm, ctx, extCalendarId, calConfig);
		}
	}
	
	/**
	 * Returns all three parts whatever is selected, so a client sees both type-specific configs
	 * even when 'None' is chosen.
	 */
	public static IData toIData() throws PortalException {
		ICommandManager cm = (ICommandManager) PortalSystem.getComponentProvider(ICommandManager.class);
		IContextProvider cp = (IContextProvider) PortalSystem.getComponentProvider(IContextProvider.class);
		IContext ctx = cp.acquireAdminContext();
		Map<String, Object> externalProps = getPortletProperties(cm, ctx, EXTERNAL_PORTLET_ID);
		Map<String, Object> exchangeProps = getPortletProperties(cm, ctx, EXCHANGE_PORTLET_ID);
		Map<String, Object> lotusProps = getPortletProperties(cm, ctx, LOTUSNOTES_PORTLET_ID);
		
		String externalCalendar = (String) externalProps.get(EXTERNAL_CALENDAR_KEY);
		IData result = IDataFactory.create();
		// A stored value other than the two portlet IDs, including NONE_ID or a missing property,
		// maps back to 'None'.
		if (EXCHANGE_PORTLET_ID.equals(externalCalendar)) {
			externalCalendar = EXCHANGE_CONFIG_KEY;
		} else if (LOTUSNOTES_PORTLET_ID.equals(externalCalendar)) {
			externalCalendar = LOTUS_CONFIG_KEY;
		} else {
			externalCalendar = NONE_KEY;
		}
		result.getCursor().insertAfter(EXTERNAL_CALENDAR_KEY, externalCalendar);
		result.getCursor().insertAfter(EXCHANGE_CONFIG_KEY, ExchangeAdminConfig.toIData(exchangeProps));
		result.getCursor().insertAfter(LOTUS_CONFIG_KEY, LotusNotesAdminConfig.toIData(lotusProps));
		return result;
	}
	
	/**
	 * Puts resourceURI into the caller's map in place, so the map that is saved also carries the
	 * target portlet ID.
	 */
	private static void updateConfig(ICommandManager cm, IContext ctx, String portletId, Map<String, Object> props) throws BizException {
        ICommand cmd = cm.getCommand(ctx, "updateProperties");
        props.put("resourceURI", portletId );
        ICommandBean cmdBean = cmd.createBean(ctx, props);
        cmd.handle(ctx, cmdBean);
	 }
    
    @SuppressWarnings("unchecked")
    private static Map<String, Object> getPortletProperties(ICommandManager cm, IContext ctx, String portletId)
            throws PortalException {
        // Runs the 'view' command on the portlet ID, casts the result to IView and returns its
        // property map unchanged.
        ICommand viewCmd = cm.getCommand(ctx, "view");
        Map<String, Object> params = new HashMap<>();
		params.put("itemId", portletId);
		ICommandBean cmdBean = viewCmd.createBean(ctx, params);
		IView view = (IView) viewCmd.handle(ctx, cmdBean);
		Map<String, Object> props = view.getProperties();
        return props;
    }
    
    /**
     * Both overloads always throw with HTTP 400; callers rely on this to stop right after a failed
     * check.
     */
    static void throwException(String message) throws AdminAPIException {
    	throw new AdminAPIException(message, HttpURLConnection.HTTP_BAD_REQUEST);
    }

    /**
     * reason carries extra detail, such as the message of a NumberFormatException.
     */
    static void throwException(String message, String reason) throws AdminAPIException {
    	throw new AdminAPIException(message, HttpURLConnection.HTTP_BAD_REQUEST, reason);
    }	
}
