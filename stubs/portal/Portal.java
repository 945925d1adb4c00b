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
            default:
                return new PortalServer.Answer(404, "text/plain", ("No action " + action).getBytes());
        }
    }

    static PortalServer.Answer msgShow(String html) throws JSONException {
        return PortalServer.Answer.json(new JSONObject().put("msgShow", html));
    }

    static final String NONE = "<center><b>No Record Found</b></center>";

    /** radioMuteMenuType 1: case number txtcaseno in mouza idn; 2: deed number txtcaseno of year idn. */
    static PortalServer.Answer mutationStatus(PortalServer server, PortalServer.Call call) throws JSONException {
        String number = call.params.get("txtcaseno");
        String idn = call.params.get("idn");
        List<JSONObject> cases = "2".equals(call.params.get("radioMuteMenuType"))
                ? server.find("mutationCases", "deedNo", number, "deedYear", idn)
                : server.find("mutationCases", "caseNo", number, "idn", idn);
        return msgShow(caseTable(cases));
    }

    static String caseTable(List<JSONObject> cases) {
        if (cases.isEmpty()) {
            return NONE;
        }
        return PortalServer.table(new String[]{"Case No", "Applicant", "Deed No", "Deed Year", "Status", "Date"},
                cases, "caseNo", "applicant", "deedNo", "deedYear", "status", "date");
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

    /** The outlines of the plots of the mouza of the session's last plot. */
    static PortalServer.Answer plotMap(PortalServer server, PortalServer.Call call) throws JSONException {
        JSONObject last = (JSONObject) call.session.get("plot");
        JSONArray shapes = new JSONArray();
        for (JSONObject plot : last == null ? new ArrayList<JSONObject>() : server.find("plots", "idn", last.getString("idn"))) {
            shapes.put(new JSONObject().put("plot", plot.getString("plot")).put("x", plot.getInt("x")).put("y", plot.getInt("y"))
                    .put("w", plot.getInt("w")).put("h", plot.getInt("h")));
        }
        return PortalServer.Answer.json(new JSONObject().put("idn", last == null ? "" : last.getString("idn")).put("plots", shapes));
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
}
