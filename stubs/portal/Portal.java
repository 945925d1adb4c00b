// Stand-in for the land portal's actions (see PortalServer): each answer is computed from the data and the request.
package portal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

class Portal {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The prefix the app puts before the base64 of a user id or mobile number. */
    private static final String USER_PREFIX = "RGxycyMxMjM=";

    static PortalServer.Answer answer(PortalServer server, PortalServer.Call call) throws Exception {
        String action = call.path.substring(call.path.lastIndexOf('/') + 1);
        switch (action) {
            case "mutationCaseWiseStatusAction_LandInfo.action":
                return mutationStatus(server, call);
            case "saltHashAction.action":
                return salt(server, call);
            case "userLoginAction.action":
                return login(server, call);
            case "khDetailsAction_LandInfo.action":
                return khatianDetails(server, call);
            case "plotDetailsAction_LandInfo.action":
                return plotDetails(server, call);
            case "poseserDetailsAction_LandInfo.action":
                return possessorDetails(server, call);
            case "trusteeDetailsAction_LandInfo.action":
                return ownerDetails(server, call);
            case "plotClassificationPointLayer":
                return pointLayer(server, call);
            case "populatePlotMapInWebSide":
                return plotMap(server, call);
            case "mouzaSheetMapAction":
                return sheetMap(server, call);
            case "rsLrPlotDetailsAction_LandInfo.action":
                return rsLr(server, call);
            case "UserRegEmailSend.action":
                return sendCode(server, call.params.get("txtEmailId"), "OTP sent to your e-mail address");
            case "UserRegSmsSend.action":
            case "UserForgetPassSmsSend.action":
                return sendCode(server, mobile(call.params.get("txtMobileNo")), "OTP sent to your mobile number");
            case "checkconvOTPEmailSend.action":
                return checkCode(server, true, call.params.get("txtemail_Code"));
            case "checkconvOTPSmsSend.action":
                return checkCode(server, false, call.params.get("mobile_Code"));
            case "viewRegistrationAreaAction":
                return registrationArea(server);
            case "registration":
                return register(server, call);
            case "getUserMobileNo.action":
                return userMobile(server, call);
            case "fotgetPasswordAction.action":
                return newPassword(server, call);
            case "convCaseWiseStatusAction_LandInfo.action":
                return msgShow(caseTable(server.find("mutationCases", "kind", "conversion", "caseNo", call.params.get("txtcaseno"), "idn", call.params.get("idn"))));
            case "warishCaseWiseStatusAction_LandInfo.action":
                return msgShow(caseTable(server.find("mutationCases", "kind", "warish", "caseNo", call.params.get("txtcaseno"), "idn", call.params.get("idn"))));
            case "plotKhatianWiseStatusAction_LandInfo.action":
                return msgShow(caseTable(server.find("mutationCases", "idn", call.params.get("idn"), "plot", call.params.get("txtPlotNo"))));
            case "showMuteCaseDetails.action":
            case "showConvCaseDetails.action":
                return caseDetails(server, call);
            case "populateRevenueKhatianWiseApplicationDetailsAction.action":
                return khajna(server, call);
            case "downloadNoticeAction.action":
                return notice(server, call);
            case "reportReprintAction.action":
                return receipt(server, call);
            case "grnSearchAction.action":
                return msgShow(PortalServer.table(new String[]{"GRN", "Application No", "Amount (Rs.)", "Date", "Status"},
                        server.find("payments", "grn", call.params.get("txtGrnNo")), "grn", "applicationNo", "amount", "date", "status"));
            case "LandClassDetailsAction_LandInfo.action":
                return classification(server, call);
            case "putTargetMenuActionName.action":
                return PortalServer.Answer.json(new JSONObject().put("checkmsg", call.session.containsKey("user") ? "success" : "fail"));
            case "Home.action":
                return home(server);
            case "logout":
                call.session.clear();
                return new PortalServer.Answer(200, "text/html;charset=UTF-8", "<html><body>Logged out</body></html>".getBytes(StandardCharsets.UTF_8));
            case "addCalculatorPlotAction.action":
                return addFeePlot(server, call);
            case "deleteCalculatorPlotAction.action":
                return deleteFeePlot(call);
            case "calculateFeesAction.action":
                return calculateFees(server, call);
            default:
                return new PortalServer.Answer(404, "text/plain", ("No action " + action).getBytes());
        }
    }

    static PortalServer.Answer msgShow(String html) throws JSONException {
        return PortalServer.Answer.json(new JSONObject().put("msgShow", html));
    }

    static final String NONE = "<center><b>No Record Found</b></center>";

    /**
     * radioMuteMenuType 1: case number txtcaseno in mouza idn; 2: deed number txtcaseno of year idn;
     * 4 and 5: the seller's or buyer's first (radioNameType 1) or last (2) name txtName in mouza idn.
     */
    static PortalServer.Answer mutationStatus(PortalServer server, PortalServer.Call call) throws JSONException {
        String number = call.params.get("txtcaseno");
        String idn = call.params.get("idn");
        String type = String.valueOf(call.params.get("radioMuteMenuType"));
        List<JSONObject> cases;
        if (type.equals("4") || type.equals("5")) {
            cases = new ArrayList<>();
            for (JSONObject found : server.find("mutationCases", "kind", "mutation", "idn", idn)) {
                String[] name = found.optString(type.equals("4") ? "seller" : "buyer").split(" ");
                String part = "1".equals(call.params.get("radioNameType")) ? name[0] : name[name.length - 1];
                if (part.equalsIgnoreCase(String.valueOf(call.params.get("txtName")).trim())) {
                    cases.add(found);
                }
            }
        } else {
            cases = type.equals("2") ? server.find("mutationCases", "deedNo", number, "deedYear", idn)
                    : server.find("mutationCases", "caseNo", number, "idn", idn);
        }
        return msgShow(caseTable(cases));
    }

    /** The cases, each with its details link (mutation cases to showMutationCaseDetails, others to showConversionCaseDetails). */
    static String caseTable(List<JSONObject> cases) throws JSONException {
        if (cases.isEmpty()) {
            return NONE;
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject found : cases) {
            String show = found.optString("kind").equals("mutation") ? "showMutationCaseDetails" : "showConversionCaseDetails";
            rows.add(new JSONObject(found.toString()).put("details", "<a href='#' onclick=\"" + show + "('" + found.getString("caseNo") + "','"
                    + found.getString("idn") + "')\"><img src='images/right.png' alt='Details'/></a>"));
        }
        return PortalServer.table(new String[]{"Case No", "Applicant", "Deed No", "Deed Year", "Status", "Date", "Details"},
                rows, "caseNo", "applicant", "deedNo", "deedYear", "status", "date", "details");
    }

    // ---- login -------------------------------------------------------------------------------

    static String md5(String text) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** A fresh salt, remembered until a login or password change uses it. */
    static String newSalt(PortalServer server) {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        server.salts.add(hex.toString());
        return hex.toString();
    }

    static PortalServer.Answer salt(PortalServer server, PortalServer.Call call) throws JSONException {
        return PortalServer.Answer.json(new JSONObject().put("saltHashtext", newSalt(server)));
    }

    /** The user id or mobile number behind the app's prefixed base64 form (plain values pass as they are). */
    static String mobile(String value) {
        if (value == null || !value.startsWith(USER_PREFIX)) {
            return value;
        }
        return new String(Base64.getMimeDecoder().decode(value.substring(USER_PREFIX.length())), StandardCharsets.UTF_8).trim();
    }

    /** password must be md5(md5(the user's password) + saltHashtext), with a salt the portal gave. */
    static PortalServer.Answer login(PortalServer server, PortalServer.Call call) throws Exception {
        List<JSONObject> users = server.find("users", "userId", mobile(call.params.get("username")));
        String salt = call.params.get("saltHashtext");
        boolean ok = !users.isEmpty() && salt != null && server.salts.remove(salt)
                && md5(users.get(0).getString("passwordMd5") + salt).equals(call.params.get("password"));
        if (ok) {
            call.session.put("user", users.get(0).getString("userId"));
        }
        return PortalServer.Answer.json(new JSONObject().put("checkmsg", ok ? "success" : "fail")
                .put("message", ok ? "Login Successful" : "Invalid Username or Password"));
    }

    // ---- records -----------------------------------------------------------------------------

    /** The mouza's idn from the form's district, block (the app adds "_NEW") and mouza codes. */
    static String idn(PortalServer.Call call) {
        return call.params.get("lstDistrictCode1") + String.valueOf(call.params.get("lstBlockCode1")).replace("_NEW", "")
                + call.params.get("lstMouzaList");
    }

    static PortalServer.Answer khatianDetails(PortalServer server, PortalServer.Call call) throws JSONException {
        String idn = idn(call);
        String number = call.params.get("txtKhatian1");
        List<JSONObject> found = server.find("khatians", "idn", idn, "khatian", number);
        if (found.isEmpty()) {
            return msgShow(NONE);
        }
        StringBuilder html = new StringBuilder("<table width='50%' border='1'><tr><th colspan='4'>Khatian No: " + number + "</th></tr>"
                + "<tr><th>Owner</th><th>Guardian</th><th>Address</th><th>Share</th></tr>");
        JSONArray owners = found.get(0).getJSONArray("owners");
        for (int i = 0; i < owners.length(); i++) {
            JSONObject owner = owners.getJSONObject(i);
            html.append("<tr><td><a href='#' onclick=\"loadTenant('").append(number).append("','").append(idn).append("','")
                    .append(owner.getString("code")).append("','K')\">").append(owner.getString("name")).append("</a></td><td>")
                    .append(owner.getString("guardian")).append("</td><td>").append(owner.getString("address")).append("</td><td>")
                    .append(owner.getString("share")).append("</td></tr>");
        }
        html.append("</table><table width='50%' border='1'><tr><th>Plot No</th><th>Area (acre)</th><th>Classification</th></tr>");
        for (JSONObject plot : server.find("plots", "idn", idn, "khatian", number)) {
            html.append("<tr><td><a href='#' onclick=\"loadPoseser('").append(number).append("','").append(plot.getString("plot"))
                    .append("','").append(idn).append("','1','K')\">").append(plot.getString("plot")).append("</a></td><td>")
                    .append(plot.getString("area")).append("</td><td>").append(plot.getString("classification")).append("</td></tr>");
        }
        return msgShow(html.append("</table>").toString());
    }

    static PortalServer.Answer plotDetails(PortalServer server, PortalServer.Call call) throws JSONException {
        String idn = idn(call);
        List<JSONObject> found = server.find("plots", "idn", idn, "plot", call.params.get("txtPlotNo"));
        if (found.isEmpty()) {
            return msgShow(NONE);
        }
        JSONObject plot = found.get(0);
        call.session.put("plot", plot);
        StringBuilder html = new StringBuilder("<table border='1' width='100%'><tr><th>Plot No</th><th>Khatian No</th><th>Area (acre)</th>"
                + "<th>Classification</th><th>RS Plot</th></tr><tr><td>" + plot.getString("plot") + "</td><td>" + plot.getString("khatian")
                + "</td><td>" + plot.getString("area") + "</td><td>" + plot.getString("classification") + "</td><td>" + plot.getString("rsPlot")
                + "</td></tr></table><table border='1' width='100%'><tr><th>Possessor</th><th>Area (acre)</th></tr>");
        JSONArray possessors = plot.getJSONArray("possessors");
        for (int i = 0; i < possessors.length(); i++) {
            JSONObject possessor = possessors.getJSONObject(i);
            html.append("<tr><td><a href='#' onclick=\"loadPoseser('").append(plot.getString("khatian")).append("','").append(plot.getString("plot"))
                    .append("','").append(idn).append("','").append(possessor.getString("code")).append("','P')\">")
                    .append(possessor.getString("name")).append("</a></td><td>").append(possessor.getString("area")).append("</td></tr>");
        }
        html.append("</table><a href='#' onclick=\"loadMap('").append(plot.getString("plot")).append("','").append(plot.getString("khatian"))
                .append("')\">Plot Map</a>");
        return msgShow(html.toString());
    }

    static PortalServer.Answer possessorDetails(PortalServer server, PortalServer.Call call) throws JSONException {
        List<JSONObject> plots = server.find("plots", "idn", call.params.get("idn"), "plot", call.params.get("ptsr"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject plot : plots) {
            JSONArray possessors = plot.getJSONArray("possessors");
            for (int i = 0; i < possessors.length(); i++) {
                if (possessors.getJSONObject(i).getString("code").equals(call.params.get("poc"))) {
                    rows.add(new JSONObject(possessors.getJSONObject(i).toString()).put("plot", plot.getString("plot")));
                }
            }
        }
        return msgShow(rows.isEmpty() ? NONE : PortalServer.table(new String[]{"Possessor", "Plot No", "Area (acre)"}, rows, "name", "plot", "area"));
    }

    static PortalServer.Answer ownerDetails(PortalServer server, PortalServer.Call call) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject khatian : server.find("khatians", "idn", call.params.get("idn"), "khatian", call.params.get("ktsr"))) {
            JSONArray owners = khatian.getJSONArray("owners");
            for (int i = 0; i < owners.length(); i++) {
                if (owners.getJSONObject(i).getString("code").equals(call.params.get("owcode"))) {
                    rows.add(owners.getJSONObject(i));
                }
            }
        }
        return msgShow(rows.isEmpty() ? NONE
                : PortalServer.table(new String[]{"Owner", "Guardian", "Address", "Share"}, rows, "name", "guardian", "address", "share"));
    }

    /** The classification points of the mouza of the session's last plot. */
    static PortalServer.Answer pointLayer(PortalServer server, PortalServer.Call call) throws JSONException {
        JSONObject last = (JSONObject) call.session.get("plot");
        JSONArray points = new JSONArray();
        for (JSONObject plot : last == null ? new ArrayList<JSONObject>() : server.find("plots", "idn", last.getString("idn"))) {
            points.put(new JSONObject().put("plot", plot.getString("plot")).put("classification", plot.getString("classification"))
                    .put("x", plot.getInt("x") + plot.getInt("w") / 2).put("y", plot.getInt("y") + plot.getInt("h") / 2));
        }
        return PortalServer.Answer.json(points);
    }

    static JSONObject outline(JSONObject plot) throws JSONException {
        return new JSONObject().put("plot", plot.getString("plot")).put("x", plot.getInt("x")).put("y", plot.getInt("y"))
                .put("w", plot.getInt("w")).put("h", plot.getInt("h"));
    }

    /** The outlines of the plots of the mouza of the session's last plot. */
    static PortalServer.Answer plotMap(PortalServer server, PortalServer.Call call) throws JSONException {
        JSONObject last = (JSONObject) call.session.get("plot");
        JSONArray shapes = new JSONArray();
        for (JSONObject plot : last == null ? new ArrayList<JSONObject>() : server.find("plots", "idn", last.getString("idn"))) {
            shapes.put(outline(plot));
        }
        return PortalServer.Answer.json(new JSONObject().put("idn", last == null ? "" : last.getString("idn")).put("plots", shapes));
    }

    /**
     * The stand-in's own action for a mouza map sheet (idn, txtSheetNo): mapLayout holds the outlines of the sheet's
     * plots, msgShow its remarks, or "No Record Found" when the sheet has no plots.
     */
    static PortalServer.Answer sheetMap(PortalServer server, PortalServer.Call call) throws JSONException {
        String idn = call.params.get("idn"), sheet = call.params.get("txtSheetNo");
        List<JSONObject> plots = server.find("plots", "idn", idn, "sheet", sheet);
        JSONArray shapes = new JSONArray();
        StringBuilder numbers = new StringBuilder();
        for (JSONObject plot : plots) {
            shapes.put(outline(plot));
            numbers.append(numbers.length() == 0 ? "" : ", ").append(plot.getString("plot"));
        }
        return PortalServer.Answer.json(new JSONObject().put("mapLayout", new JSONObject().put("idn", idn).put("sheet", sheet).put("plots", shapes))
                .put("msgShow", plots.isEmpty() ? NONE : "<p>Sheet No " + sheet + ": plots " + numbers + "</p>"));
    }

    /** The portal's home page; knowYourPropertyPage() shows the recorded plots of every mouza. */
    static PortalServer.Answer home(PortalServer server) throws JSONException {
        String plots = PortalServer.table(new String[]{"Mouza", "Plot No", "Khatian No", "Area (acre)", "Classification"},
                server.find("plots"), "idn", "plot", "khatian", "area", "classification");
        return new PortalServer.Answer(200, "text/html;charset=UTF-8", ("<html><body><h3>Banglarbhumi</h3>"
                + "<div id='property' style='display:none'><h4>Know Your Property</h4>" + plots + "</div><script>function knowYourPropertyPage() {"
                + " document.getElementById('property').style.display = 'block'; }</script></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    static PortalServer.Answer rsLr(PortalServer server, PortalServer.Call call) throws JSONException {
        List<JSONObject> plots = server.find("plots", "idn", call.params.get("idn"), "rsPlot", call.params.get("txtRsPlotNo"));
        return msgShow(plots.isEmpty() ? NONE
                : PortalServer.table(new String[]{"RS Plot", "LR Plot", "Khatian", "Area (acre)"}, plots, "rsPlot", "plot", "khatian", "area"));
    }

    // ---- registration and password reset -----------------------------------------------------

    static PortalServer.Answer sendCode(PortalServer server, String to, String message) throws JSONException {
        if (to == null || to.isEmpty()) {
            return PortalServer.Answer.json(new JSONObject().put("messageShow", ""));
        }
        // No SMS or e-mail leaves here, though the answer says one was sent: the six-digit code
        // only goes into the server's outbox, where checkCode and lastCode look it up.
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        server.outbox.add(new JSONObject().put("to", to).put("code", code));
        return PortalServer.Answer.json(new JSONObject().put("messageShow", message));
    }

    /** "OK" when the code is the last one sent by e-mail (or by SMS). */
    static PortalServer.Answer checkCode(PortalServer server, boolean email, String code) throws JSONException {
        String last = null;
        for (JSONObject sent : server.outbox) {
            if (sent.optString("to").contains("@") == email) {
                last = sent.optString("code");
            }
        }
        boolean ok = code != null && code.equals(last);
        return PortalServer.Answer.json(new JSONObject().put("messageShow", ok ? "OK" : "Wrong OTP"));
    }

    /** The registration page: the form's fields and how many users have registered. */
    static PortalServer.Answer registrationArea(PortalServer server) throws JSONException {
        String page = "<html><body><h3>Citizen registration</h3><p>" + server.data.getJSONArray("users").length()
                + " registered users</p><form action='registration' method='post'><input name='txtEmailId'/><input name='txtMobileNo'/></form></body></html>";
        return new PortalServer.Answer(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static PortalServer.Answer register(PortalServer server, PortalServer.Call call) throws JSONException {
        String mobile = mobile(call.params.get("txtMobileNo"));
        String email = call.params.get("txtEmailId");
        String text;
        if (!server.find("users", "userId", mobile).isEmpty() || !server.find("users", "email", email).isEmpty()) {
            text = "User Already Registered";
        } else if (!String.valueOf(call.params.get("mobile_Code")).equals(server.lastCode(mobile))
                || !String.valueOf(call.params.get("txtemail_Code")).equals(server.lastCode(email))) {
            text = "Invalid OTP";
        } else {
            server.data.getJSONArray("users").put(new JSONObject().put("userId", mobile).put("email", email)
                    .put("passwordMd5", call.params.get("user.password"))
                    .put("name", call.params.get("user.firstname") + " " + call.params.get("user.lastname")));
            text = "Successfully Registered";
        }
        return new PortalServer.Answer(200, "text/html;charset=UTF-8", ("<html><body>" + text + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    static PortalServer.Answer userMobile(PortalServer server, PortalServer.Call call) throws JSONException {
        boolean known = !server.find("users", "userId", mobile(call.params.get("username"))).isEmpty();
        return PortalServer.Answer.json(new JSONObject().put("checkmsg", known ? "success" : "fail").put("saltHashtext", newSalt(server)));
    }

    /** Sets the user's password (newPassword, an md5) when the OTP and the salt match. */
    static PortalServer.Answer newPassword(PortalServer server, PortalServer.Call call) throws JSONException {
        String mobile = mobile(call.params.get("username"));
        List<JSONObject> users = server.find("users", "userId", mobile);
        boolean ok = !users.isEmpty() && String.valueOf(call.params.get("txtOTP")).equals(server.lastCode(mobile))
                && server.salts.remove(call.params.get("saltHashtext"));
        if (ok) {
            users.get(0).put("passwordMd5", call.params.get("newPassword"));
        }
        return PortalServer.Answer.json(new JSONObject().put("checkmsg", ok ? "success" : "fail")
                .put("messageShow", ok ? "Password changed" : "Wrong OTP or mobile number"));
    }

    // ---- citizen services -------------------------------------------------------------------

    /** The case's details; the app names a case by its number, with "/" or "_". */
    static PortalServer.Answer caseDetails(PortalServer server, PortalServer.Call call) throws JSONException {
        List<JSONObject> cases = server.find("mutationCases", "caseNo", String.valueOf(call.params.get("caseNo")).replace('_', '/'));
        return msgShow(cases.isEmpty() ? NONE : PortalServer.table(new String[]{"Case No", "Kind", "Plot", "Khatian", "Applicant", "Status", "Date"},
                cases, "caseNo", "kind", "plot", "khatian", "applicant", "status", "date")
                + "<p><img src='images/pdf.PNG' alt='Notice'/> The case's notice can be downloaded.</p>");
    }

    /** The khajna (land revenue) applications and payments of a khatian. */
    static PortalServer.Answer khajna(PortalServer server, PortalServer.Call call) throws JSONException {
        String idn = call.params.get("lstDistrictCode") + String.valueOf(call.params.get("lstBlockCode")).replace("_NEW", "") + call.params.get("lstMouzaCode");
        List<JSONObject> payments = server.find("payments", "idn", idn, "khatian", call.params.get("txtKhatianCode"));
        if (payments.isEmpty()) {
            return PortalServer.Answer.json(new JSONObject().put("plotDivforRecordedOwnerHtml", "null").put("msg", "No application found for this khatian"));
        }
        StringBuilder html = new StringBuilder("<table border='1' width='100%'><tr><th>Application No</th><th>GRN</th><th>Amount (Rs.)</th><th>Status</th></tr>");
        for (JSONObject payment : payments) {
            html.append("<tr><td><a href='#' onclick=\"AndroidFunction.callFunction('").append(payment.getString("applicationNo")).append("')\">")
                    .append(payment.getString("applicationNo")).append("</a></td><td>").append(payment.getString("grn")).append("</td><td>")
                    .append(payment.getString("amount")).append("</td><td>").append(payment.getString("status")).append("</td></tr>");
        }
        return PortalServer.Answer.json(new JSONObject().put("plotDivforRecordedOwnerHtml", html.append("</table>").toString()));
    }

    static PortalServer.Answer pdf(String text) {
        return new PortalServer.Answer(200, "application/pdf", Pdf.onePage(text));
    }

    static PortalServer.Answer notice(PortalServer server, PortalServer.Call call) throws JSONException {
        List<JSONObject> cases = server.find("mutationCases", "caseNo", String.valueOf(call.params.get("caseNo")).replace('_', '/'));
        if (cases.isEmpty()) {
            return new PortalServer.Answer(404, "text/plain", "No such case".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject found = cases.get(0);
        return pdf("Hearing notice. Case " + found.getString("caseNo") + " (" + found.getString("kind") + ") of " + found.getString("applicant")
                + ", mouza " + found.getString("idn") + ": " + found.getString("status") + ", " + found.getString("date") + ".");
    }

    static PortalServer.Answer receipt(PortalServer server, PortalServer.Call call) throws JSONException {
        List<JSONObject> payments = server.find("payments", "applicationNo", call.params.get("txtAppliNo"));
        // A reprint asked from a khatian's list must name the khatian the application belongs to.
        String khatian = call.params.get("lstKhatian");
        if (payments.isEmpty() || khatian != null && !payments.get(0).optString("khatian").equals(khatian.trim())) {
            return new PortalServer.Answer(404, "text/plain", "No such application".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject payment = payments.get(0);
        return pdf("Khajna receipt. Application " + payment.getString("applicationNo") + ", GRN " + payment.getString("grn") + ", khatian "
                + payment.getString("khatian") + " of mouza " + payment.getString("idn") + ": Rs. " + payment.getString("amount") + " on "
                + payment.getString("date") + " (" + payment.getString("status") + ").");
    }

    static PortalServer.Answer classification(PortalServer server, PortalServer.Call call) throws JSONException {
        JSONArray classes = server.data.getJSONObject("classifications").optJSONArray(call.params.get("lstDistrictCode1"));
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; classes != null && i < classes.length(); i++) {
            rows.add(classes.getJSONObject(i));
        }
        return msgShow(rows.isEmpty() ? NONE : PortalServer.table(new String[]{"Code", "Classification", "Description"}, rows, "code", "name", "description"));
    }

    // ---- fee calculator ---------------------------------------------------------------------

    /** Square feet in one unit of lstShareAreaUnit: 1 sq ft, 2 sq m, 3 cottah (katha), 4 acre. */
    static final double[] SQ_FT = {0, 1, 10.7639, 720, 43560};

    @SuppressWarnings("unchecked")
    static List<JSONObject> feePlots(PortalServer.Call call) {
        return (List<JSONObject>) call.session.computeIfAbsent("feePlots", key -> new java.util.concurrent.CopyOnWriteArrayList<JSONObject>());
    }

    /** Adds a plot of the mouza (it must be on record, under that khatian) with its area. */
    static PortalServer.Answer addFeePlot(PortalServer server, PortalServer.Call call) throws JSONException {
        String idn = call.params.get("lstDistrictCode1") + String.valueOf(call.params.get("lstBlockCode1")).replace("_NEW", "") + call.params.get("lstMouzaCode");
        int unit = Integer.parseInt(String.valueOf(call.params.get("lstShareAreaUnit")));
        String message;
        if (server.find("plots", "idn", idn, "plot", call.params.get("pt1"), "khatian", call.params.get("kt1")).isEmpty()) {
            message = "Plot " + call.params.get("pt1") + " is not recorded under khatian " + call.params.get("kt1");
        } else if (unit < 1 || unit >= SQ_FT.length) {
            message = "Please select the area unit";
        } else {
            double decimals = Double.parseDouble(call.params.get("area")) * SQ_FT[unit] / 435.6;
            feePlots(call).add(new JSONObject().put("plot", call.params.get("pt1")).put("decimals", decimals));
            message = "OK";
        }
        return PortalServer.Answer.json(new JSONObject().put("hdnmsg", message));
    }

    static PortalServer.Answer deleteFeePlot(PortalServer.Call call) throws JSONException {
        int index = Integer.parseInt(String.valueOf(call.params.get("plotSlno"))) - 1;
        List<JSONObject> plots = feePlots(call);
        boolean ok = index >= 0 && index < plots.size();
        if (ok) {
            plots.remove(index);
        }
        return PortalServer.Answer.json(new JSONObject().put("hdnmsg", ok ? "OK" : "No such plot"));
    }

    /** The fee of each added plot (rate per decimal, at least the minimum) and the total, for service 07 or 06. */
    static PortalServer.Answer calculateFees(PortalServer server, PortalServer.Call call) throws JSONException {
        JSONObject rule = server.data.getJSONObject("fees").optJSONObject(call.params.get("lstServiceRequest"));
        List<JSONObject> plots = feePlots(call);
        if (rule == null || plots.isEmpty()) {
            return PortalServer.Answer.json(new JSONObject().put("resultDiv", JSONObject.NULL));
        }
        StringBuilder html = new StringBuilder("<table border='1'><tr><td style='width:10%;height:30px'>Service</td><td>" + rule.getString("name") + "</td></tr>");
        double total = 0;
        for (JSONObject plot : plots) {
            double fee = Math.max(rule.getDouble("minimum"), Math.ceil(plot.getDouble("decimals") * rule.getDouble("perDecimal")));
            total += fee;
            html.append("<tr><td style='width:10%;height:30px'>Plot ").append(plot.getString("plot")).append("</td><td>Rs. ")
                    .append(String.format("%.2f", fee)).append("</td></tr>");
        }
        html.append("<tr><td style='width:10%;height:30px'>Total</td><td>Rs. ").append(String.format("%.2f", total)).append("</td></tr></table>");
        plots.clear();
        return PortalServer.Answer.json(new JSONObject().put("resultDiv", html.toString()));
    }
}
