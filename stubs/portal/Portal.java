// Stand-in for the land portal's actions (see PortalServer): each answer is computed from the data and the request.
package portal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

class Portal {

    static PortalServer.Answer answer(PortalServer server, PortalServer.Call call) throws JSONException {
        String action = call.path.substring(call.path.lastIndexOf('/') + 1);
        switch (action) {
            case "mutationCaseWiseStatusAction_LandInfo.action":
                return mutationStatus(server, call);
            default:
                return new PortalServer.Answer(404, "text/plain", ("No action " + action).getBytes());
        }
    }

    /** radioMuteMenuType 1: case number txtcaseno in mouza idn; 2: deed number txtcaseno of year idn. */
    static PortalServer.Answer mutationStatus(PortalServer server, PortalServer.Call call) throws JSONException {
        String number = call.params.get("txtcaseno");
        String idn = call.params.get("idn");
        List<JSONObject> cases = "2".equals(call.params.get("radioMuteMenuType"))
                ? server.find("mutationCases", "deedNo", number, "deedYear", idn)
                : server.find("mutationCases", "caseNo", number, "idn", idn);
        return PortalServer.Answer.json(new JSONObject().put("msgShow", caseTable(cases)));
    }

    static String caseTable(List<JSONObject> cases) {
        if (cases.isEmpty()) {
            return "<center><b>No Record Found</b></center>";
        }
        return PortalServer.table(new String[]{"Case No", "Applicant", "Deed No", "Deed Year", "Status", "Date"},
                cases, "caseNo", "applicant", "deedNo", "deedYear", "status", "date");
    }
}
