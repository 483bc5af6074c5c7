/*
 * Runs one of two background queries selected by kind. Kind 1 counts, per process definition, the
 * instances a given initiator started in the last 30 days and returns the top rows as
 * name-to-count pairs. Kind 0 reads configuration values for requested codes from a global custom
 * attribute and returns them as a map. limit caps the row count for kind 1 and is fixed at 2 for
 * kind 0, which checks it before querying. Both kinds report through callback in handleError.
 */
package app.eform.resources;

import android.util.Base64;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import common.Task;
import app.viewmodel.SettingsCallback2;
import app.viewmodel.UserIconCallback;
import app.task.AppException;
import app.task.AuthException;
import app.task.ErrorLogger;
import app.task.ObjectUtil;
import app.task.ServerVersion;
import errors.OfflineException;
import errors.ServiceException;
import auth2.ApiSession;
import app.auth.AppSettings;
import app.util.AppUtils;
import api.workflow.CustomAttributesQuery;
import api.workflow.KeyValue;

public final class ProcessCountTask extends Task {
    /**
     * Either the initiator name (kind 1) or an int array of codes (kind 0).
     */
    public final Serializable input;
    /**
     * Row cap for kind 1, always between 1 and 24; kind 0 sets it to 2.
     */
    public final int limit;
    public ResultCallback callback;
    public final int kind;

    public ProcessCountTask(int limit, UserIconCallback callback, String userName) {
        kind = 1;
        this.callback  = null ;
        this.input = userName;
        // Out-of-range limits fall back to 12, so 0, -3 or 30 become 12, while 5 stays 5.
        if (limit <= 0 || limit >= 25) this.limit = 12;
        else this.limit = limit;
        this.listener = callback;
        this.callback = callback;
    }

    public ProcessCountTask(int[] mailboxes, SettingsCallback2 listener) {
        kind = 0; this.listener = listener;
        this.callback = listener;
        this.limit = 2;
        this.input = mailboxes;
    }

    @Override
    public final Object doInBackground() throws AppException, IllegalAccessException, InvocationTargetException {
        switch (kind) {
            default: {

                ServerVersion version = AppSettings.instance.compatibilityMode;
                String initiator = (String) this.input;
                String list = "";
                // Builds a T-SQL query over process instances joined to their definitions. It
                // keeps eForms-initiated definitions outside the two excluded data sources whose
                // execution behaviour is 0, null, or 1 with a default form association, then
                // groups by definition name and orders by count, highest first. Single quotes in
                // the initiator are doubled, so ab'c becomes ab''c; a null initiator is written as
                // the text null.
                String statement = "SELECT TOP " + limit + " WF_PROC_INSTS.DEF_NAME AS DefName,COUNT(WF_PROC_INSTS.DEF_NAME) AS TotalProcInstance from WF_PROC_INSTS INNER JOIN [WF_PROC_DEFS] ON [WF_PROC_INSTS].[DEF_ID]=[WF_PROC_DEFS].[DEF_ID] " +
                        "WHERE [WF_PROC_DEFS].[PRIMARY_INITIATE_EVENT]='eForms' AND [WF_PROC_INSTS].[STARTED_DATE]>DATEADD(day,-30,GETDATE()) AND [WF_PROC_DEFS].[PRIMARY_DATA_SOURCE] NOT IN ('user\\SharePointDataSource','user\\O365SharePointDataSource') "
                        + "AND [WF_PROC_INSTS].[PROC_INITIATOR]=N'" + (initiator == null ? null : initiator.replace("'", "''")) + "' And (([WF_PROC_DEFS].[EXECUTION_BEHAVIOR]=0 OR [WF_PROC_DEFS].[EXECUTION_BEHAVIOR] IS NULL) " +
                        "OR ([WF_PROC_DEFS].[EXECUTION_BEHAVIOR]=1 AND [WF_PROC_DEFS].DEF_NAME in (SELECT" +
                        " DEF_NAME FROM [WF_DS_FORM_ASSO] where IS_DEFAULT='Yes'))) GROUP BY WF_PROC_INSTS.DEF_NAME ORDER BY TotalProcInstance DESC";
                try {
                    // Servers whose compatibility ordinal is 4 or more receive the statement as
                    // NO_WRAP Base64 of its default-charset bytes through the task client. Older
                    // servers receive plain text through the workflow client.
                    if (version.ordinal() >= 4) {
                        statement = Base64.encodeToString(statement.getBytes(), Base64.NO_WRAP);
                        list = ApiSession.getInstance().connection.getTaskClient().fetchUsingEncodedData(statement);
                    } else {
                        list = ApiSession.getInstance().connection.getWorkflowClient().queryDatabase(statement);
                    }
                    Document document;
                    NodeList nodes;
                    List counts = new ArrayList();
                    // An empty response yields an empty list.
                    if (!list.isEmpty()) {
                        document = AppUtils.parseXml(list);
                        nodes = document.getDocumentElement().getChildNodes();
                        // Each child of the root element is a row whose child nodes carry DefName
                        // and TotalProcInstance. Nodes without a DefName, such as whitespace text
                        // between rows, are skipped, and a missing count stays 0.
                        for (int i = 0; i < nodes.getLength(); i++) {
                            NodeList attributes = nodes.item(i).getChildNodes();
                            String name = "";
                            Integer number = 0;
                            for (int j = 0; j < attributes.getLength(); j++) {
                                Node attribute = attributes.item(j);
                                // A non-numeric count throws NumberFormatException, which is not
                                // caught here.
                                if (attribute.getNodeName().equals("TotalProcInstance")) number = Integer.parseInt(attribute.getTextContent());
                                else if (attribute.getNodeName().equals("DefName")) name = attribute.getTextContent();
                            }
                            if (!name.isEmpty()) {
                                // Rows come out as name-to-Integer entries in server order, for
                                // example (Leave, 7) then (Expense, 3).
                                AbstractMap.SimpleEntry count = new AbstractMap.SimpleEntry(name, number);
                                counts.add(count);
                            }
                        }
                    }
                    return counts;
                } catch (ServiceException | OfflineException | IOException | AuthException k) {
                    throw AppException.from(k);
                }

            } case 0: {
                // This is always true for tasks built by the kind 0 constructor; otherwise the
                // default value for null is returned.
                if (limit == 2) {
                   List  managerList = new ArrayList( ) ;
                        if (input != null) {
                            // Each code equal to 100 adds the MobileEFormsBaseURL attribute name,
                            // so repeated 100s add it repeatedly. Other codes are ignored, and a
                            // null or unmatched array returns the default value for null.
                            for (int timeZoneIndex : (int[]) input) {
                                if (timeZoneIndex == 100) managerList.add( "MobileEFormsBaseURL" );
                            }
                        }
                        if (managerList.size( ) <= 0) return ObjectUtil.requireOrDefault( null );
                        HashMap cfgValues = new HashMap( );
                        try {
                            CustomAttributesQuery configAttr = new CustomAttributesQuery( );
                            String scopes = "";
                            String nms = "";
                            // Joins one fixed global scope id and one name per requested attribute
                            // with semicolons, then drops the trailing semicolon. A single name
                            // gives one scope id and MobileEFormsBaseURL.
                            for (int pos = 0; pos < managerList.size( ); pos++) {
                                scopes += "GLOBAL:{F09E4B16-466D-41a7-8EC2-0936D9D5DDE1};";
                                nms += ((String) managerList.get( pos )) + ";";
                            }
                            configAttr.customIds = scopes.substring( 0, scopes.length( ) - 1 );
                            configAttr.attrNames = nms.substring( 0, nms.length( ) - 1 );
                            KeyValue[] attributes = ApiSession.getInstance( ).connection.getWorkflowClient( ).getCustomAttributesByNames( configAttr );
                            if (attributes != null && attributes.length > 0) {
                                // Only the first returned attribute is parsed. Each NameValue
                                // element maps its first child's text to its last child's text,
                                // and later duplicates replace earlier ones.
                                Document dom = AppUtils.parseXml( attributes[0].value );
                                NodeList config = dom.getElementsByTagName( "NameValue" );
                                for (int count2 = 0; count2 < config.getLength( ); count2++) {
                                    cfgValues.put( ((Element) config.item( count2 ).getFirstChild( )).getTextContent( ), ((Element) config.item( count2 ).getLastChild( )).getTextContent( ) );
                                }
                            }
                        } catch (ServiceException | AuthException exception) {
                            throw AppException.from( exception );
                        }
                        // The map may be empty when no attribute or no NameValue element comes
                        // back.
                        return cfgValues;
                    }
                return ObjectUtil.requireOrDefault( null );
            }
        }
    }

    @Override
    public final String checkAvailability() throws OfflineException {

        // Kind 0 swallows an AuthException and returns its message. Other kinds read the static
        // session instance directly and return null unless offline.
        switch (kind) {
            case 0: {
                String message = null;

                try {
                    if (ApiSession.getInstance().isEnabled( ))
                        throw new OfflineException( );
                } catch (AuthException e) {
                    message = e.getMessage( );
                }

                return message;
            }
            default: {
                if (ApiSession.instance.isEnabled( )) throw new OfflineException( );
                return null;
            }
        }
    }

    @Override
    public final void handleError(Exception e, String s) {
        ResultCallback taskListener = this.callback;

        // Both kinds report an OfflineException as success with the default value for null.
        switch (kind) {
            default: {
                if (taskListener != null)
                    if (e instanceof OfflineException)
                        taskListener.onSuccess(ObjectUtil.requireOrDefault(null));
                    else if (e != null) taskListener.onFailure(AppException.from(e));
                    else ErrorHandler.handleMessage(s, taskListener);
                else ErrorLogger.logApplicationError(s);
                return;
            }
            case 0: {
                if (taskListener != null)
                    if (e instanceof OfflineException)
                        taskListener.onSuccess(ObjectUtil.requireOrDefault(null));
                    else if (e != null) taskListener.onFailure(AppException.from(e));
                    else ErrorHandler.handleMessage(s, taskListener);
                else ErrorLogger.logApplicationError(s);
                return;
            }
        }
    }
}
