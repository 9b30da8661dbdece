/*
 * Registers the home, rank, library, search, member, activity, update and invite routes on the
 * server, with handlers that answer mainly from the shared JSON data object the server holds. Most
 * video lists pass through VideoEndpoints.simpleVideo and are paged by VideoEndpoints.page. A
 * column's videoIds are looked up one by one through the VideoEndpoints instance given to the
 * constructor. The rank route filters videos by type, then sorts them by score descending for day,
 * topCount descending for week and id ascending for month. The invite code is derived from the
 * device that VideoEndpoints last registered, and the route answers 401 until one has registered.
 * The update check compares dotted version numbers part by part, with a missing part counting as
 * zero, so 1.2 against 1.2.0 is not newer.
 */
package backend;

import backend.BackendServer.Answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

/** The home, invite and "me" pages' endpoints. Static lists (*.json) that don't exist answer 404. */
final class HomeEndpoints {
    private final JsonObject data;
    private final VideoEndpoints videos;

    HomeEndpoints(BackendServer server, VideoEndpoints videos) {
        this.data = server.data;
        this.videos = videos;
        String app = "/index/[^/]+/";
        server.route("GET", app + "index/cloumn/column\\.json", call -> Answer.ok(data.get("channels")));
        server.route("GET", app + "category/([^/]+)\\.json", call -> data.getAsJsonObject("categories").has(call.group(1))
                ? Answer.ok(data.getAsJsonObject("categories").get(call.group(1))) : Answer.httpError(404));
        server.route("GET", app + "rank/category\\.json", call -> Answer.ok(data.get("rankCategories")));
        server.route("GET", app + "index/new\\.json", call -> {
            JsonObject recommend = new JsonObject();
            recommend.add("list", simpleVideos(all().subList(0, 6)));
            return Answer.ok(recommend);
        });
        server.route("GET", app + "index/cloumn/(\\d+)\\.json", call -> {
            JsonArray columns = new JsonArray();
            for (JsonElement column : data.getAsJsonArray("columns")) {
                if (column.getAsJsonObject().get("typeId").getAsInt() == call.intGroup(1)) {
                    columns.add(column(column.getAsJsonObject()));
                }
            }
            if (VideoEndpoints.find(data.getAsJsonArray("channels"), "id", call.intGroup(1)) == null) {
                return Answer.httpError(404);
            }
            JsonObject list = new JsonObject();
            list.add("list", columns);
            return Answer.ok(list);
        });
        server.route("GET", app + "index/banner/(\\d+)\\.json", call -> {
            JsonArray banners = filter(data.getAsJsonArray("banners"), "typeId", call.intGroup(1));
            return banners.isEmpty() ? Answer.httpError(404) : Answer.ok(banners);
        });
        server.route("GET", app + "index/cloumn/(\\d+)/(\\d+)\\.json", call -> {
            JsonObject column = VideoEndpoints.find(data.getAsJsonArray("columns"), "id", call.intGroup(1));
            return column == null ? Answer.httpError(404)
                    : Answer.ok(VideoEndpoints.page(column(column).getAsJsonArray("list"), call.intGroup(2), 20));
        });
        server.route("GET", app + "rank/(\\d+)/(day|week|month)/(\\d+)\\.json", call -> {
            Comparator<JsonObject> order = Comparator.comparingDouble(v -> -v.get("score").getAsDouble());
            if (call.group(2).equals("week")) order = Comparator.comparingInt(v -> -v.get("topCount").getAsInt());
            if (call.group(2).equals("month")) order = Comparator.comparingInt(v -> v.get("id").getAsInt());
            List<JsonObject> ranked = all().stream().filter(v -> v.get("typeId").getAsInt() == call.intGroup(1))
                    .sorted(order).collect(Collectors.toList());
            return Answer.ok(VideoEndpoints.page(simpleVideos(ranked), call.intGroup(3), 20));
        });
        server.route("GET", app + "config/lib-new\\.json", call -> Answer.ok(data.get("filters")));
        server.route("GET", "/index/search/[^/]+/reco\\.json",
                call -> Answer.ok(VideoEndpoints.page(data.getAsJsonArray("searchRecommends"), 1, 20)));
        server.route("GET", "/videolibrary/v2/[^/]+/([^/]+)/[^/]+/[^/]+/[^/]+/([^/]+)/([^/]+)/[^/]+/(\\d+)\\.json", call -> {
            List<JsonObject> found = all().stream()
                    .filter(v -> call.group(1).equals("-1") || v.get("typeId").getAsString().equals(call.group(1)))
                    .filter(v -> call.group(2).equals("-1") || v.get("area").getAsString().equals(call.group(2)))
                    .filter(v -> call.group(3).equals("-1") || v.get("year").getAsString().equals(call.group(3)))
                    .collect(Collectors.toList());
            return Answer.ok(VideoEndpoints.page(simpleVideos(found), call.intGroup(4), 20));
        });
        server.route("GET", "/v2/guesslike", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject video : all()) {
                JsonObject item = VideoEndpoints.simpleVideo(video);
                item.addProperty("createdAt", "2021-0" + video.get("id").getAsInt() + "-01 12:00:00");
                list.add(item);
            }
            return Answer.ok(VideoEndpoints.page(list, call.intParam("pageIndex", 1), call.intParam("pageSize", 20)));
        });
        server.route("POST", "/api/member/follow", call -> Answer.ok(null));
        server.route("GET", "/api/activityList", call -> Answer.ok(data.get("activities")));
        server.route("POST", "/api/activityReport", call -> {
            JsonObject activity = VideoEndpoints.find(data.getAsJsonArray("activities"), "id", call.intParam("activityId", 0));
            if (activity == null || call.param("sign") == null) return Answer.of(400, "活动不存在", null);
            JsonObject result = new JsonObject();
            result.addProperty("freeAdSecondTimestamp", System.currentTimeMillis() / 1000 + activity.get("rewardSeconds").getAsLong());
            return Answer.ok(result);
        });
        server.route("GET", "/update/checkupdate", call -> {
            JsonObject update = data.getAsJsonObject("update");
            return Answer.ok(newer(update.get("versionName").getAsString(), call.param("version")) ? update : null);
        });
        server.route("POST", "/v2/device/queryUpdateState", call -> {
            JsonObject state = new JsonObject();
            state.addProperty("state", call.param("newDevice").equals(call.param("oldDevice")) ? 1 : 2);
            return Answer.ok(state);
        });
        server.route("GET", "/v2/device/invitenumandcode", call -> {
            String device = videos.lastDevice();
            if (device == null) return Answer.of(401, "设备未注册", null);
            String code = Integer.toString(Math.abs(device.hashCode()) % 1_000_000 + 100_000, 36).toUpperCase();
            JsonObject info = new JsonObject();
            info.addProperty("inviteCode", code);
            info.addProperty("shareShortUrl", "{base}s/" + code);
            return Answer.ok(info);
        });
        server.route("GET", "/v2/device/rule", call -> Answer.ok(data.get("inviteRule")));
        server.route("GET", "/v2/memberInfo", call -> VideoEndpoints.found(member(call.intParam("memberId", 0))));
        server.route("GET", "/v2/member/page", call -> {
            JsonObject member = member(call.intParam("memberId", 0));
            if (member == null) return Answer.of(404, "不存在", null);
            JsonObject page = new JsonObject();
            for (String field : new String[]{"fansCount", "focusCount", "score"}) page.add(field, member.get(field));
            return Answer.ok(page);
        });
        server.route("GET", "/v2/member/history", call -> Answer.ok(VideoEndpoints.page(
                data.getAsJsonArray("history"), call.intParam("pageIndex", 1), call.intParam("pageSize", 20))));
    }

    private List<JsonObject> all() {
        return StreamSupport.stream(data.getAsJsonArray("videos").spliterator(), false)
                .map(JsonElement::getAsJsonObject).collect(Collectors.toList());
    }

    private static JsonArray simpleVideos(List<JsonObject> videos) {
        JsonArray list = new JsonArray();
        videos.forEach(video -> list.add(VideoEndpoints.simpleVideo(video)));
        return list;
    }

    private JsonObject column(JsonObject column) {
        JsonObject result = new JsonObject();
        result.add("id", column.get("id"));
        result.add("name", column.get("name"));
        JsonArray list = new JsonArray();
        for (JsonElement id : column.getAsJsonArray("videoIds")) list.add(VideoEndpoints.simpleVideo(videos.video(id.getAsInt())));
        result.add("list", list);
        return result;
    }

    private JsonObject member(int id) {
        return VideoEndpoints.find(data.getAsJsonArray("members"), "id", id);
    }

    private static JsonArray filter(JsonArray items, String field, int value) {
        JsonArray result = new JsonArray();
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(field).getAsInt() == value) result.add(item);
        }
        return result;
    }

    private static boolean newer(String version, String than) {
        String[] parts = version.split("\\."), currentParts = than.split("\\.");
        for (int i = 0; i < Math.max(parts.length, currentParts.length); i++) {
            int difference = part(parts, i) - part(currentParts, i);
            if (difference != 0) return difference > 0;
        }
        return false;
    }

    private static int part(String[] parts, int i) {
        return i < parts.length ? Integer.parseInt(parts[i]) : 0;
    }
}
