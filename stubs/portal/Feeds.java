// Stand-in for the article feeds (see PortalServer): WordPress-style posts, media and images from the data's "feeds".
package portal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

class Feeds {

    static PortalServer.Answer answer(PortalServer server, PortalServer.Call call) throws JSONException, IOException {
        JSONArray posts = server.data.getJSONObject("feeds").optJSONArray(call.host);
        if (posts == null) {
            return new PortalServer.Answer(404, "text/plain", new byte[0]);
        }
        if (call.path.startsWith("/wp-json/wp/v2/media/")) {
            int id = Integer.parseInt(call.path.substring("/wp-json/wp/v2/media/".length()));
            for (int i = 0; i < posts.length(); i++) {
                if (posts.getJSONObject(i).getInt("featured_media") == id) {
                    return PortalServer.Answer.json(new JSONObject().put("id", id).put("source_url", imageUrl(call.host, posts.getJSONObject(i))));
                }
            }
            return PortalServer.Answer.json(404, new JSONObject().put("code", "rest_post_invalid_id"));
        }
        if (call.path.startsWith("/wp-content/uploads/")) {
            return new PortalServer.Answer(200, "image/png", Files.readAllBytes(Paths.get("stubs/portal/image.png")));
        }
        // Any other path on a known host is answered as the post list, where WordPress answers a
        // route it lacks with 404 rest_no_route.
        return page(call, posts);
    }

    /** The posts of one page (page, per_page), optionally of one category (categories). */
    static PortalServer.Answer page(PortalServer.Call call, JSONArray posts) throws JSONException {
        String category = call.params.get("categories");
        JSONArray chosen = new JSONArray();
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            if (category == null || post.getJSONArray("categories").toString().matches(".*\\b" + category + "\\b.*")) {
                chosen.put(post);
            }
        }
        // Any per_page is taken here, where WordPress rejects one above 100 with 400
        // rest_invalid_param.
        int perPage = parse(call.params.get("per_page"), 10);
        int page = parse(call.params.get("page"), 1);
        int first = (page - 1) * perPage;
        if (page < 1 || (first >= chosen.length() && page > 1)) {
            return PortalServer.Answer.json(400, new JSONObject().put("code", "rest_post_invalid_page_number")
                    .put("message", "The page number requested is larger than the number of pages available."));
        }
        JSONArray out = new JSONArray();
        for (int i = first; i < Math.min(first + perPage, chosen.length()); i++) {
            JSONObject post = chosen.getJSONObject(i);
            out.put(new JSONObject().put("id", post.getInt("id")).put("categories", post.getJSONArray("categories"))
                    .put("title", new JSONObject().put("rendered", post.getString("title")))
                    .put("content", new JSONObject().put("rendered", post.getString("content")))
                    .put("featured_media", post.getInt("featured_media"))
                    .put("jetpack_featured_media_url", imageUrl(call.host, post)));
        }
        return PortalServer.Answer.json(out);
    }

    static String imageUrl(String host, JSONObject post) throws JSONException {
        return "https://" + host + "/wp-content/uploads/" + post.getString("image");
    }

    static int parse(String number, int otherwise) {
        return number == null || number.isEmpty() ? otherwise : Integer.parseInt(number);
    }
}
