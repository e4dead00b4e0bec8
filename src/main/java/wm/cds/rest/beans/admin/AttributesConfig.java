/*
 * Reads and writes the attribute list configured for a directory alias as a list of title and name
 * pairs. toIData reads the titles and names from the directory session under an admin context and
 * pairs them by position into one IData record each. updateFromIData goes the other way. It takes
 * the records out of the pipeline, joins the titles and the names into two comma-separated
 * strings, and stores both on the alias through the updateProperties command. Subclasses pick the
 * alias and the property keys.
 */
package wm.cds.rest.beans.admin;

import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;
import com.webmethods.portal.bizPolicy.IContext;
import com.webmethods.portal.bizPolicy.IContextProvider;
import com.webmethods.portal.bizPolicy.command.ICommand;
import com.webmethods.portal.bizPolicy.command.ICommandBean;
import com.webmethods.portal.bizPolicy.command.ICommandManager;
import com.webmethods.portal.system.PortalSystem;
import com.webmethods.sc.directory.IDirectorySession;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@ApiRec(description = "Container for attributes configuration.")
public class AttributesConfig implements Structure {

    /**
     * Iteration is driven by the titles list, and names are consumed in step with it. Title i is
     * paired with name i, and names beyond the last title are ignored.
     */
    public static IData[] toIData(IDirectorySession ids, String alias ) throws Exception {
        IContextProvider cp = (IContextProvider)PortalSystem.getComponentProvider(IContextProvider.class);
        // The admin context supplies the URI that both attribute lookups are made against.
        IContext ctx = cp.acquireAdminContext();
        List<IData> attributesList = new ArrayList<>();
        List<String> titles = ids.getAttributeTitles(ctx.getUri(), alias, null);
        List<String> names = ids.getAttributeNames(ctx.getUri(), alias);
        Iterator<String> nit = names.iterator();
        Iterator<String> it = titles.iterator();
        while(it.hasNext()){
            IData attrMap = IDataFactory.create();
            IDataUtil.put(attrMap.getCursor(), "title", it.next());
            IDataUtil.put(attrMap.getCursor(), "name", nit.next());
            attributesList.add(attrMap);
        }
        return attributesList.toArray(new IData[0]);
    }

    public static void updateFromIData(IData pipeline, String alias, String containerKey, String titlesKey, String namesKey) throws Exception {
        // Reads the records before removing the container key, so the pipeline no longer carries
        // them once this method has consumed them.
        IData[] attrData = IDataUtil.getIDataArray(pipeline.getCursor(), containerKey);
        IDataUtil.remove(pipeline.getCursor(), containerKey);
        ArrayList<String> titlesArray = new ArrayList<>();
        ArrayList<String> namesArray = new ArrayList<>();
        // Both strings start empty, so a missing container stores empty titles and names rather
        // than leaving the old values in place.
        String titles= "";
        String names = "";
        if(attrData!= null ){
            for ( IData iData : attrData ){
                titlesArray.add(IDataUtil.getString( iData.getCursor(), "title"));
                namesArray.add(IDataUtil.getString( iData.getCursor(), "name"));
            }
            // For records {title "Email", name "mail"} and {title "Phone", name "tel"}, this
            // yields titles "Email,Phone" and names "mail,tel", keeping the positions aligned.
            titles = String.join(",", titlesArray );
            names = String.join(",", namesArray );
        }
        ICommandManager cm = (ICommandManager) PortalSystem.getComponentProvider(ICommandManager.class);
        IContextProvider cp = (IContextProvider)PortalSystem.getComponentProvider(IContextProvider.class);
        IContext ctx = cp.acquireAdminContext();
        ICommand cmd = cm.getCommand(ctx, "updateProperties");
        Map<String,Object> beanProps = new HashMap<>();
        // The alias is the resource whose properties the command updates, and the two
        // caller-supplied keys name the properties that receive the joined strings.
        beanProps.put("resourceURI", alias);
        beanProps.put(titlesKey,titles);
        beanProps.put(namesKey,names);
        ICommandBean cmdBean = cmd.createBean(ctx, beanProps);
        cmd.handle(ctx, cmdBean);
    }
}
