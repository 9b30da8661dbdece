/*
 * Builds recommendCount search-square posts at construction, pairing post i with the video and the
 * member at i modulo their counts. The posts are kept in a list that is locked during search,
 * lookup and removal. Film likes and comment likes both change a film entry's likeCount, and it
 * never drops below zero. A post's like changes its count only when the sent status differs from
 * the stored one.
 */
package backend;

import backend.BackendServer.Answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The film square's and the search square's endpoints. The search square's posts are made from
 * the videos and members of the data file; likes, reports and deletions are kept in memory. A like
 * on a film or on a comment names an entry of the film square (a film review) and counts there.
 */
final class SquareEndpoints {
    private final JsonArray recommends = new JsonArray();

    SquareEndpoints(BackendServer server) {
        JsonObject data = server.data;
        JsonArray videos = data.getAsJsonArray("videos");
        JsonArray members = data.getAsJsonArray("members");
        for (int i = 1; i <= data.get("recommendCount").getAsInt(); i++) {
            JsonObject video = videos.get(i % videos.size()).getAsJsonObject();
            JsonObject member = members.get(i % members.size()).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", i);
            item.addProperty("content", "第" + i + "条推荐：《" + video.get("name").getAsString() + "》值得一看");
            item.addProperty("likeStatus", 2);
            item.addProperty("likeCount", i % 5);
            item.addProperty("favoriteCount", i % 3);
            item.addProperty("commentCount", i % 7);
            item.addProperty("timestamp", 1_600_000_000L + i * 3600L);
            item.add("user", member);
            JsonObject recommended = new JsonObject();
            for (String field : new String[]{"id", "name", "cover", "actor", "remarks"}) recommended.add(field, video.get(field));
            item.add("video", recommended);
            recommends.add(item);
        }

        server.route("GET", "/square/film/square", call -> Answer.ok(VideoEndpoints.page(
                data.getAsJsonArray("films"), call.intParam("pageIndex", 1), call.intParam("pageSize", 20))));
        server.route("POST", "/api/comment/like", call -> like(data, call.intParam("id", 0), call.intParam("type", 2)));
        server.route("POST", "/v2/member/film/like", call -> like(data, call.intParam("filmId", 0), call.intParam("type", 2)));
        server.route("GET", "/v2/recommendSearch", call -> {
            String text = call.param("wd") == null ? "" : call.param("wd");
            JsonArray found = new JsonArray();
            synchronized (recommends) {
                for (JsonElement item : recommends) {
                    if (item.getAsJsonObject().get("content").getAsString().contains(text)) found.add(item);
                }
            }
            return Answer.ok(VideoEndpoints.page(found, call.intParam("pageIndex", 1), call.intParam("pageSize", 20)));
        });
        server.route("POST", "/v2/recommend/like", call -> {
            JsonObject item = recommend(call.intParam("recommend_id", 0));
            if (item == null) return Answer.of(404, "不存在", null);
            int status = call.intParam("type", 2);
            if (status != item.get("likeStatus").getAsInt()) {
                item.addProperty("likeCount", Math.max(0, item.get("likeCount").getAsInt() + (status == 1 ? 1 : -1)));
                item.addProperty("likeStatus", status);
            }
            return Answer.ok(null);
        });
        server.route("POST", "/v2/recommend/report", call -> recommend(call.intParam("recommend_id", 0)) == null
                ? Answer.of(404, "不存在", null) : Answer.ok(null));
        server.route("DELETE", "/v2/recommend/del", call -> {
            JsonObject item = recommend(call.intParam("recommend_id", 0));
            if (item == null) return Answer.of(404, "不存在", null);
            synchronized (recommends) {
                recommends.remove(item);
            }
            return Answer.ok(null);
        });
    }

    private static synchronized Answer like(JsonObject data, int filmId, int type) {
        JsonObject film = VideoEndpoints.find(data.getAsJsonArray("films"), "id", filmId);
        if (film == null) return Answer.of(404, "不存在", null);
        film.addProperty("likeCount", Math.max(0, film.get("likeCount").getAsInt() + (type == 1 ? 1 : -1)));
        return Answer.ok(null);
    }

    private JsonObject recommend(int id) {
        synchronized (recommends) {
            return VideoEndpoints.find(recommends, "id", id);
        }
    }
}
