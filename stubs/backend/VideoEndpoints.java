/*
 * Registers the video detail, like, upvote, watch-state, actor, danmaku, uploader, score,
 * recommendation, feedback and device routes. It also provides the find, found, page, simpleVideo
 * and video helpers that the other endpoint classes call. Upvotes, likes, watch states, liked
 * danmaku, the score balance and registered devices are kept in memory in concurrent maps, sets
 * and atomics. New danmaku are appended to the shared data's danmaku array while it is locked. A
 * score spend that would leave the balance below zero is undone and answers 403. Registration
 * stores a device's free-ad end second only the first time, but makes the device the last one on
 * every call, and the invite routes read that last device. page counts pages from 1, so page 2 of
 * size 20 holds items 20 to 39, and isLastPage is true once from plus pageSize reaches the item
 * count.
 */
package backend;

import backend.BackendServer.Answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** The video detail page's endpoints: details, likes, upvotes, watch state, actors, feedback. */
final class VideoEndpoints {
    private final JsonObject data;
    private final Set<Integer> upvoted = ConcurrentHashMap.newKeySet();
    private final Map<Integer, JsonObject> likes = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> watchStates = new ConcurrentHashMap<>();
    private final AtomicInteger likeIds = new AtomicInteger();
    private final Set<Integer> likedDanmaku = ConcurrentHashMap.newKeySet();
    private final AtomicInteger score;
    /** Device id to the second its free-ad time ends. */
    final Map<String, Long> devices = new ConcurrentHashMap<>();

    VideoEndpoints(BackendServer server) {
        data = server.data;
        score = new AtomicInteger(data.get("score").getAsInt());
        server.route("GET", "/static/video/detail/(\\d+)\\.json", call -> found(video(call.intGroup(1))));
        server.route("GET", "/web/video/history/(\\d+)", call -> found(find(data.getAsJsonArray("history"), "videoId", call.intGroup(1))));
        server.route("GET", "/web/video/top/(\\d+)", call -> Answer.ok(top(call.intGroup(1))));
        server.route("POST", "/web/video/top", call -> {
            int id = call.intParam("vodId", 0);
            if (call.intParam("type", 0) == 1) upvoted.add(id); else upvoted.remove(id);
            return Answer.ok(null);
        });
        server.route("GET", "/v2/video/candownload/(\\d+)", call -> {
            JsonObject video = video(call.intGroup(1));
            JsonObject answer = new JsonObject();
            answer.addProperty("downloadEnable", video == null || video.get("canDownload").getAsBoolean());
            return Answer.ok(answer);
        });
        server.route("GET", "/web/video/like/(\\d+)", call -> found(likes.values().stream()
                .filter(like -> like.get("vodId").getAsInt() == call.intGroup(1)).findFirst().orElse(null)));
        server.route("POST", "/(web|api)/videoLikeAdd", call -> {
            JsonObject like = new JsonObject();
            like.addProperty("id", likeIds.incrementAndGet());
            for (String field : new String[]{"vodId", "playLine", "serial", "duration"}) {
                like.addProperty(field, Long.parseLong(call.param(field)));
            }
            likes.put(like.get("id").getAsInt(), like);
            return Answer.ok(like);
        });
        server.route("DELETE", "/(web|api)/videoLikeDelete/([\\d,]+)", call -> {
            for (String id : call.group(2).split(",")) likes.remove(Integer.parseInt(id));
            return Answer.ok(null);
        });
        server.route("GET", "/web/video/watch/(\\d+)", call -> {
            JsonObject watch = new JsonObject();
            watch.addProperty("state", watchStates.getOrDefault(call.intGroup(1), 0));
            return Answer.ok(watch);
        });
        server.route("POST", "/web/video/watch", call -> {
            watchStates.put(call.intParam("vodId", 0), call.intParam("type", 0));
            return Answer.ok(null);
        });
        server.route("POST", "/web/video/view", call -> Answer.ok(null));
        server.route("GET", "/today/actor/(\\d+)", call -> found(find(data.getAsJsonArray("actors"), "id", call.intGroup(1))));
        server.route("GET", "/today/actor/(\\d+)/videos", call -> {
            JsonObject actor = find(data.getAsJsonArray("actors"), "id", call.intGroup(1));
            JsonArray videos = new JsonArray();
            if (actor != null) {
                for (JsonElement id : actor.getAsJsonArray("videoIds")) videos.add(video(id.getAsInt()));
            }
            return Answer.ok(page(videos, call.intParam("pageIndex", 1), call.intParam("pageSize", 20)));
        });
        JsonArray danmaku = data.getAsJsonArray("danmaku");
        server.route("GET", "/v2/danmaku/list", call -> {
            JsonArray found = new JsonArray();
            synchronized (danmaku) {
                for (JsonElement element : danmaku) {
                    JsonObject item = element.getAsJsonObject();
                    if (item.get("vodId").getAsString().equals(call.param("vodId")) && item.get("index").getAsString().equals(call.param("index"))
                            && item.get("second").getAsInt() >= call.intParam("from", 0)) {
                        JsonObject copy = item.deepCopy();
                        copy.addProperty("likeState", likedDanmaku.contains(item.get("id").getAsInt()) ? 1 : 0);
                        found.add(copy);
                    }
                }
            }
            return Answer.ok(found);
        });
        server.route("POST", "/v2/danmaku/like", call -> {
            likedDanmaku.add(call.intParam("id", 0));
            return Answer.ok(null);
        });
        server.route("POST", "/v2/danmaku/send", call -> {
            JsonObject item = new JsonObject();
            synchronized (danmaku) {
                item.addProperty("id", 1000 + danmaku.size());
                for (String field : new String[]{"content", "vodId", "index", "second", "color", "mode"}) item.addProperty(field, call.param(field));
                danmaku.add(item);
            }
            return Answer.ok(item);
        });
        server.route("POST", "/v2/danmaku/report", call -> Answer.ok(null));
        server.route("GET", "/web/upman", call -> {
            JsonObject upman = new JsonObject();
            JsonArray videos = new JsonArray();
            for (JsonElement video : data.getAsJsonArray("videos")) {
                if (video.getAsJsonObject().get("uploaderId").getAsString().equals(call.param("id"))) {
                    upman.add("name", video.getAsJsonObject().get("upMasterName"));
                    videos.add(simpleVideo(video.getAsJsonObject()));
                }
            }
            upman.add("videos", videos);
            return Answer.ok(upman);
        });
        server.route("POST", "/v2/score/consume", call -> {
            int cost = call.intParam("score", 0);
            int left = score.addAndGet(-cost);
            if (left < 0) {
                score.addAndGet(cost);
                return Answer.httpError(403);
            }
            return Answer.ok(null);
        });
        server.route("GET", "/api/[^/]+/recommend/(\\d+)/(\\d+)/(\\d+)\\.json", call -> {
            JsonArray videos = data.getAsJsonArray("videos");
            JsonArray result = new JsonArray();
            int start = 0;
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).getAsJsonObject().get("id").getAsInt() == call.intGroup(2)) start = i + 1;
            }
            for (int i = 0; i < videos.size() - 1 && result.size() < call.intGroup(3); i++) {
                JsonObject video = videos.get((start + i) % videos.size()).getAsJsonObject();
                if (video.get("id").getAsInt() != call.intGroup(2)) result.add(simpleVideo(video));
            }
            return Answer.ok(result);
        });
        server.route("GET", "/web/feedback/types", call -> Answer.ok(data.get("feedbackTypes")));
        server.route("POST", "/web/feedback/submit", call -> call.param("content") == null
                ? Answer.of(400, "content missing", null) : Answer.ok(null));
        server.route("POST", "/v2/device/registration", call -> {
            String device = call.param("device");
            if (device == null || call.param("sign") == null || call.param("sign").isEmpty()) {
                return Answer.of(400, "bad registration", null);
            }
            devices.putIfAbsent(device, System.currentTimeMillis() / 1000 + data.get("freeAdSeconds").getAsLong());
            lastDevice = device;
            return Answer.ok(null);
        });
        server.route("GET", "/v2/device/invitetime", call -> {
            JsonObject time = new JsonObject();
            time.addProperty("timestamp", lastDevice == null ? 0 : devices.get(lastDevice));
            return Answer.ok(time);
        });
    }

    private volatile String lastDevice;

    String lastDevice() {
        return lastDevice;
    }

    JsonObject video(int id) {
        return find(data.getAsJsonArray("videos"), "id", id);
    }

    static JsonObject simpleVideo(JsonObject video) {
        JsonObject simple = new JsonObject();
        simple.add("id", video.get("id"));
        simple.add("name", video.get("name"));
        simple.add("pic", video.get("cover"));
        simple.add("score", video.get("score"));
        simple.add("performer", video.get("actor"));
        for (String field : new String[]{"year", "area", "typeName", "remarks"}) simple.add(field, video.get(field));
        return simple;
    }

    private JsonObject top(int id) {
        JsonObject video = video(id);
        JsonObject top = new JsonObject();
        boolean on = upvoted.contains(id);
        top.addProperty("state", on ? 1 : 2);
        top.addProperty("count", (video == null ? 0 : video.get("topCount").getAsInt()) + (on ? 1 : 0));
        return top;
    }

    static JsonObject find(JsonArray items, String field, int value) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(field).getAsInt() == value) return item.getAsJsonObject();
        }
        return null;
    }

    static Answer found(JsonObject item) {
        return item == null ? Answer.of(404, "不存在", null) : Answer.ok(item);
    }

    /** Page pageIndex (from 1) of pageSize items. */
    static JsonObject page(JsonArray items, int pageIndex, int pageSize) {
        JsonArray list = new JsonArray();
        int from = (pageIndex - 1) * pageSize;
        for (int i = from; i < Math.min(items.size(), from + pageSize); i++) list.add(items.get(i));
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("isLastPage", from + pageSize >= items.size());
        return page;
    }
}
