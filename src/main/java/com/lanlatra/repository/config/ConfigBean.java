/*
 * Gson-bound app configuration. It covers ad settings per slot, share text and download URLs,
 * notices, feature switches and comment text-replacement rules. getConfig first makes sure
 * ConfigLoader is initialised. It then returns the instance held in GlobalStore, or a default when
 * none is stored. Each isXxxAdEnabled method goes through isAdAllowed. isAdAllowed applies, in
 * order, a device-brand check, the ad-free period, the master ad switch and the install delay,
 * then that slot's AdInfo. The slot's verdict is cached in adSwitches under a numeric index. The
 * getXxxAdPlatforms methods list the ad networks usable for a slot, with their weights. The static
 * block registers a supplier of replacement rules for the comment content adapter.
 */
package com.lanlatra.repository.config;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.lanlatra.basic.app.App;
import com.lanlatra.basic.config.AppConfig;
import com.lanlatra.basic.global.GlobalStore;
import com.lanlatra.basic.gson.TimeTypeAdapter;
import com.lanlatra.basic.util.TimeUtils;
import com.lanlatra.gsonadapter.CommentContentGsonTypeAdapter;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class ConfigBean {

    private AllAdConfig configAdvertise;
    private String signalingUrl;
    private ThirtyParty thirdParty;
    /**
     * Read through a custom Gson adapter rather than as a plain JSON array.
     */
    @JsonAdapter(VideoParserUrlGsonTypeAdapter.class)
    private String[] videoParserUrl;
    /**
     * Filled from the JSON key "androidTrailer". It also chooses which download URL list
     * getShareDownloadUrl uses.
     */
    @SerializedName("androidTrailer")
    private boolean isNotice;
    private String homeSysNotice;
    private String commentSysNotice;
    private int p2pNewSwitchAndroid;
    private boolean p2pSwitch;
    /**
     * Any value other than 1, including this default 0, makes isShowHsn() return false.
     */
    private int isShowHsn = 0; // 1 显示

    private RecAd recAd;

    private ArrayList<PopularizeInfo> promotionDesc;

    private List<ScoreList> scoreList;

    /**
     * These defaults stay true when the JSON omits the key, because Gson builds the object through
     * the no-arg constructor, which runs the field initializers.
     */
    private boolean screencastSwitch = true;
    private boolean downloadEnable = true;

    private String wechapAppid;

    private String shareText;

    private boolean forceOrientation;
    private boolean compactMode;
    private boolean reverseOrientation;

    private String shareUrl;

    private String universalLink;

    private String[] shareDownloadUrls;

    private String[] shareDownloadUrls1;

    /**
     * Per-slot cache of the AdInfo verdict: 1 means allowed, 0 means denied, and no entry means
     * not yet computed. It is transient, so Gson neither reads nor writes it.
     */
    private final transient SparseIntArray adSwitches = new SparseIntArray();

    private ReplaceText[] replaceText;

    /**
     * A rule that replaces each of the from strings with to.
     */
    public static class ReplaceText implements CommentContentGsonTypeAdapter.ReplaceItem {
        private String[]from;
        private String to;

        /**
         * Marks from as already filtered, so the clean-up in getTargets runs only once per rule.
         */
        private transient boolean handle = false;

        @Override
        public String getReplacement() {
            return to;
        }

        /**
         * On the first call, null and empty entries are dropped and from is rewritten in place.
         * For example, ["a","","b"] becomes ["a","b"], and ["",""] becomes null. An array with no
         * empty entries is kept as it is.
         */
        @Override
        public String[] getTargets() {
            if (from != null && !handle) {
                List<String> list = null;
                boolean hasEmpty = false;
                for (String s : from) {
                    if (!TextUtils.isEmpty(s)) {
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        list.add(s);
                    } else {
                        hasEmpty = true;
                    }
                }
                if (hasEmpty) {
                    if (list == null || list.isEmpty()) {
                        from = null;
                    } else {
                        from = list.toArray(new String[list.size()]);
                    }
                }
                handle = true;
            }
            return from;
        }
    }

    static {
        // Runs when ConfigBean is first initialised. The supplier reads the current config on
        // every call. It keeps only rules that have at least one target and a non-null
        // replacement. It returns null when the config has no rules, and an empty array when none
        // qualify.
        CommentContentGsonTypeAdapter.setReplaceTextGetter(new Function0<CommentContentGsonTypeAdapter.ReplaceItem[]>() {
            @Override
            public CommentContentGsonTypeAdapter.ReplaceItem[] invoke() {
                final ReplaceText[] replaceTexts = getConfig().getReplaceText();
                if (replaceTexts == null) {
                    return null;
                } else {
                    List<CommentContentGsonTypeAdapter.ReplaceItem> resultList = new ArrayList<>();
                    for (ReplaceText replaceText : replaceTexts) {
                        if (replaceText.getTargets() != null && replaceText.getTargets().length > 0) {
                            if (replaceText.getReplacement() != null) {
                                resultList.add(replaceText);
                            }
                        }
                    }
                    return resultList.toArray(new CommentContentGsonTypeAdapter.ReplaceItem[0]);
                }
            }
        });
    }


    public static class ScoreList {
        private int id;
        private String name;
        private int score;

        public int getId() {
            return id;
        }

        public int getScore() {
            return score;
        }
    }

    public static class RecAd {
        private String appName;
        /**
         * createAt is parsed through TimeTypeAdapter instead of as a plain number.
         */
        @JsonAdapter(TimeTypeAdapter.class)
        private Long createAt;
        private String describe;
        private String icon;
        private String jumpUrl;
        private String picThumb;
        private int status;
        private String title;
        private String userName;

        public String getAppName() {
            return appName;
        }

        public Long getCreateAt() {
            return createAt;
        }

        public String getDescribe() {
            return describe;
        }

        public String getIcon() {
            return icon;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getPicThumb() {
            return picThumb;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getUserName() {
            return userName;
        }
    }

    public static class PopularizeInfo {
        public String title;
        public String content;
    }

    public static class AllAdConfig {
        private boolean adSwitch;
        /**
         * 连续看剧间插的时间 /min
         */
        public int homePageInterstitialTime;
        private AndroidAdConfig android;
        /**
         * 后台广告展示时间
         */
        public int backgroundTailTime;
        /**
         * isAdAllowed treats installAfterAdNew only as an on/off flag for the install delay. The
         * delay itself, in minutes, comes from installAfterAdOrigin.
         */
        public int installAfterAdNew;
        public int installAfterAdOrigin;

        private int unlockedVideoTime;
        private int infoAdvertisingDuration;

        /**
         * Converts minutes to seconds, e.g. 3 becomes 180.
         */
        public int getHomePageInterstitialDuration() {
           return homePageInterstitialTime * 60;
        }

        public int getInfoAdvertisingDuration() {
            return infoAdvertisingDuration;
        }

        /**
         * Multiplies unlockedVideoTime by 60, just as the interstitial duration does.
         */
        public int getUnlockedVideoDuration() {
           return unlockedVideoTime * 60;
        }
    }

    public static class AdInfo {
        public boolean csjStatus;
        public String csjAdvId;
        public boolean ylhStatus;
        public String ylhAdvId;
        public boolean tdStatus;
        public String tdAdvId;
        public boolean ksStatus;
        public String ksAdvId;

        /**
         * A slot counts as available when any of the csj, ylh or ks networks is enabled and has
         * both a slot id and an app id in config.android. The td fields are not consulted.
         * config.android must be non-null, which isAdAllowed checks before calling this.
         */
        public boolean isAvailable(AllAdConfig config) {
            return csjStatus && !TextUtils.isEmpty(csjAdvId)
                    && !TextUtils.isEmpty(config.android.csjAdAppId)
                    || ylhStatus && !TextUtils.isEmpty(ylhAdvId)
                    && !TextUtils.isEmpty(config.android.ylhAdAppId)
                    || ksStatus && !TextUtils.isEmpty(ksAdvId)
                    && !TextUtils.isEmpty(config.android.ksAdAppId);
        }
    }

    /**
     * Wraps the shared slot's AdInfo with a looser rule. Only the csj or ylh status flag of the
     * wrapped info matters; ids and app ids are ignored. The wrapper's own inherited fields stay
     * at their defaults.
     */
    public static class ShareAdInfo extends AdInfo {

        private AdInfo adInfo;

        public ShareAdInfo(AdInfo adInfo) {
            this.adInfo = adInfo;
        }

        @Override
        public boolean isAvailable(AllAdConfig config) {
            if (adInfo == null) {
                return false;
            }
            return adInfo.csjStatus || adInfo.ylhStatus;
        }
    }

    public static class AndroidAdConfig {
        public AdInfo taskVideoAd;
        public AdInfo startFullScreenAd;
        public AdInfo smallVideoAd;
        public AdInfo sharedAd;
        public AdInfo awakenAd;
        public AdInfo detailPageAd;
        public AdInfo playVideoAd;
        public AdInfo humanCenteredAd;
        public AdInfo carouselMapAd;
        public AdInfo videoStopAd;
        public AdInfo startActivityWatchVideoAd;
        public AdInfo unlockedVideoAd;
        public AdInfo filmAd;

        public AdInfo homePageInterstitialAd;
        public String csjAdAppId;
        public String ylhAdAppId;
        /**
         * The weights are handed to AdPlatform in getAdPlatforms, next to each network that
         * qualifies.
         */
        public int ylhAdWeight;
        public int csjAdWeight;
        public int ksAdWeight;
        public String tdAdAppId;
        public String tdAdAppKey;
        public String ksAdAppId;

        /**
         * Wraps sharedAd once and replaces the field, so later calls return the same wrapper. A
         * null sharedAd is wrapped too, which gives a wrapper that always reports unavailable.
         */
        private AdInfo getSharedAdInfo() {
            if (!(sharedAd instanceof ShareAdInfo)) {
                sharedAd = new ShareAdInfo(sharedAd);
            }
            return sharedAd;
        }
    }

    /**
     * The order of checks matters. The early returns (brand, ad-free period, master switch,
     * install delay) run on every call. Only the per-slot AdInfo verdict is cached, so a slot
     * denied by an early check can still be allowed later.
     */
    private boolean isAdAllowed(int index, Function1<AndroidAdConfig, AdInfo> adInfoGetter, boolean filterFreeAd) {
        // Any device whose brand equals "TEST", ignoring case, never shows ads.
        if ("TEST".equalsIgnoreCase(Build.BRAND)) {
            return false;
        }
        if (filterFreeAd && isFreeAdActive()) {
            return false;
        }
        AllAdConfig config = getAllAdConfig();
        if (config != null) {
            try {
                if (!config.adSwitch) {
                    return false;
                }
                // Install delay example: with installAfterAdOrigin set to 30, ads stay off for
                // 1,800,000 ms after first install. If the package lookup fails, the trace is
                // printed and the check is skipped as if the delay had passed.
                PackageInfo pi = App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0);
                long time = pi.firstInstallTime;
                long clickTime = System.currentTimeMillis() - time;
                if (config.installAfterAdNew != 0) {
                    if (clickTime < config.installAfterAdOrigin * 1000L * 60L) {
                        return false;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            boolean adAllowed = false;
            // -1 marks a slot with no cached verdict. Once a slot is computed, its 1 or 0 is
            // reused for the life of this instance.
            int adSwitch = adSwitches.get(index, -1);
            if (adSwitch != -1) {
                adAllowed = adSwitch == 1;
            } else {
                if (config.android != null) {
                    AdInfo adInfo = adInfoGetter.invoke(config.android);
                    adAllowed = adInfo != null && adInfo.isAvailable(config);
                }
                // The first config that allows any slot is pinned in the static sCurrentAdConfig.
                // From then on, getAllAdConfig on every ConfigBean instance returns it instead of
                // that instance's own configAdvertise.
                if (adAllowed) {
                    if (sCurrentAdConfig == null) {
                        // 使用第一个出现的ADSwitch的广告配置
                        sCurrentAdConfig = config;
                    }
                }
                adSwitches.put(index, adAllowed ? 1 : 0);
            }
            if (adAllowed) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when there is no Android ad config. Otherwise it returns the qualifying
     * networks in the order "qq" (ylh), "toutiao" (csj), "kuaishou" (ks), or an empty list when
     * none qualify. The getter's result is used without a null check, so it must be non-null here.
     * None of isAdAllowed's switches, ad-free or install checks are applied.
     */
    private List<AdPlatform> getAdPlatforms(Function1<AndroidAdConfig, AdInfo> adInfoGetter) {
        AndroidAdConfig c = getAndroidAdConfig();
        if (c == null) {
            return null;
        }
        List<AdPlatform> list = new ArrayList<>();
        AdInfo i = adInfoGetter.invoke(c);
        if (i.ylhStatus && !TextUtils.isEmpty(i.ylhAdvId) && !TextUtils.isEmpty(c.ylhAdAppId)) {
            list.add(new AdPlatform("qq", c.ylhAdWeight));
        }
        if (i.csjStatus && !TextUtils.isEmpty(i.csjAdvId) && !TextUtils.isEmpty(c.csjAdAppId)) {
            list.add(new AdPlatform("toutiao", c.csjAdWeight));
        }
        if (i.ksStatus && !TextUtils.isEmpty(i.ksAdvId) && !TextUtils.isEmpty(c.ksAdAppId)) {
            list.add(new AdPlatform("kuaishou", c.ksAdWeight));
        }
        return list;
    }

    private AndroidAdConfig getAndroidAdConfig() {
        AllAdConfig c = getAllAdConfig();
        if (c == null) {
            return null;
        }
        return c.android;
    }


    private static void ensureLoaded() {
        ConfigLoader.ensureInit();
    }

    /**
     * Static, so it is shared by every ConfigBean instance. Only isAdAllowed sets it.
     */
    private static transient AllAdConfig sCurrentAdConfig;

    /**
     * Synchronized, so the loader is initialised and the store is read under one lock. When
     * GlobalStore has no config, the loader's default is returned, and its notice flag is pushed
     * into AppConfig on each such call.
     */
    public static synchronized ConfigBean getConfig() {
        ensureLoaded();
        ConfigBean config = GlobalStore.getInstance().get(ConfigBean.class);
        if (config == null) {
            config = ConfigLoader.getDefault();
            AppConfig.setNotice(config.isNotice());
        }
        return config;
    }


    /**
     * The value stored as -1 means the ad-free period is active with no end. Otherwise it is
     * active while the stored end second is later than now. For example, an end of 1000 with now
     * at 990 gives a diff of 10, which is true.
     */
    public static boolean isFreeAdActive() {
        MMKV mmkv = MMKV.defaultMMKV();
        long endSecondTimestamp = mmkv.decodeLong("free_ad_second_timestamp");
        if (endSecondTimestamp == -1) {
            return true;
        }
        long now = TimeUtils.currentTimeSeconds();
        final long diff = endSecondTimestamp - now;
        return diff > 0;
    }

    /**
     * A null or empty array falls back to the AppConfig default. A single entry is returned
     * directly. Otherwise an index is picked uniformly at random.
     */
    private String pickRandomUrl(String[] shareDownloadUrls) {
        if (shareDownloadUrls == null || shareDownloadUrls.length == 0) {
            return AppConfig.getDefaultShareDownloadUrl();
        }
        if (shareDownloadUrls.length == 1) {
            return shareDownloadUrls[0];
        }
        int index = new Random().nextInt(shareDownloadUrls.length);
        return shareDownloadUrls[index];
    }

    public boolean isForceOrientation() {
        return forceOrientation;
    }

    public boolean isCompactMode() {
        return compactMode;
    }

    public boolean isReverseOrientation() {
        return reverseOrientation;
    }

    public String getWechapAppid() {
        return wechapAppid;
    }

    public String getSignalingUrl() {
        return signalingUrl;
    }

    public List<AdPlatform> getStartFullScreenAdPlatforms() {
        return getAdPlatforms((c) -> c.startFullScreenAd);
    }

    public String getCsjAdId(Function1<AndroidAdConfig, AdInfo> adInfoGetter) {
        AndroidAdConfig c = getAndroidAdConfig();
        if (c == null) {
            return null;
        }
        AdInfo i = adInfoGetter.invoke(c);
        if (i == null || !i.csjStatus) {
            return null;
        }
        return i.csjAdvId;
    }

    public List<AdPlatform> getTaskVideoAdPlatforms() {
        return getAdPlatforms((c) -> c.taskVideoAd);
    }

    public ThirtyParty getThirdParty() {
        return thirdParty;
    }

    public List<AdPlatform> getHumanCenteredAdPlatforms() {
        return getAdPlatforms((c) -> c.humanCenteredAd);
    }

    /**
     * Returns an empty array rather than null, so callers can iterate without a check.
     */
    public String[] getVideoParserUrls() {
        return videoParserUrl == null ? new String[0] : videoParserUrl;
    }

    public List<AdPlatform> getVideoStopAdPlatforms() {
        return getAdPlatforms((c) -> c.videoStopAd);
    }

    public boolean isStartActivityWatchVideoAdEnabled() {
        // Each isXxxAdEnabled method passes its own distinct index, which keys its cached verdict
        // in adSwitches. Passing false here means the ad-free period does not suppress this slot.
        return isAdAllowed(9, (c) -> c.startActivityWatchVideoAd, false);
    }

    public boolean isAwakenAdEnabled() {
        // Passing true lets an active ad-free period turn this slot off.
        return isAdAllowed(5, (c) -> c.awakenAd, true);
    }

    public boolean isDetailPageAdEnabled() {
        return isAdAllowed(1, (c) -> c.detailPageAd, true);
    }

    public boolean isDownloadEnabled() {
        return downloadEnable;
    }

    public boolean isFilmAdEnabled() {
        return isAdAllowed(13, (c) -> c.filmAd, true);
    }

    public boolean isCarouselMapAdEnabled() {
        return isAdAllowed(7, (c) -> c.carouselMapAd, false);
    }

    public boolean isNotice() {
        return isNotice;
    }

    public boolean isPlayVideoAdEnabled() {
        return isAdAllowed(2, (c) -> c.playVideoAd, true);
    }

    public boolean isUnlockedVideoAdEnabled() {
        return isAdAllowed(10, (c) -> c.unlockedVideoAd, true);
    }

    public boolean isSwitchOn() {
        // A null flag counts as on.
        Boolean switchOn = com.lanlatra.basic.AppFlags.switchOn;
        if (switchOn != null) {
            return switchOn;
        }
        return true;
    }

    public boolean isScreencastEnabled() {
        return screencastSwitch;
    }

    public boolean isSharedAdEnabled() {
        // Goes through getSharedAdInfo, so ShareAdInfo's looser availability rule decides this
        // slot.
        return isAdAllowed(3, (c) -> c.getSharedAdInfo(), true);
    }

    public boolean isShowHsn() {
        return isShowHsn == 1;
    }

    public boolean isStartFullScreenAdEnabled() {
        return isAdAllowed(4, (c) -> c.startFullScreenAd, false);
    }

    public boolean isTaskVideoAdEnabled() {
        return isAdAllowed(12, (c) -> c.taskVideoAd, false);
    }

    public boolean isHumanCenteredAdEnabled() {
        return isAdAllowed(6, (c) -> c.humanCenteredAd, true);
    }

    public List<AdPlatform> getStartActivityWatchVideoAdPlatforms() {
        return getAdPlatforms((c) -> c.startActivityWatchVideoAd);
    }

    public boolean isVideoStopAdEnabled() {
        return isAdAllowed(8, (c) -> c.videoStopAd, true);
    }

    public AndroidAdConfig getAndroidConfig() {
        // getAllAdConfig never returns null, but android may be null, for example in the empty
        // fallback config.
        return getAllAdConfig().android;
    }

    public List<AdPlatform> getAwakenAdPlatforms() {
        return getAdPlatforms((c) -> c.awakenAd);
    }

    public String getCommentSysNotice() {
        return commentSysNotice;
    }

    /**
     * Prefers the config pinned by isAdAllowed, then this instance's configAdvertise. Failing
     * both, it returns a fresh AllAdConfig, whose adSwitch is false and android is null, so
     * callers always get an object.
     */
    public AllAdConfig getAllAdConfig() {
        AllAdConfig allAdConfig = sCurrentAdConfig;
        if (allAdConfig == null) {
            allAdConfig = configAdvertise;
        }
        return allAdConfig == null ? new AllAdConfig() : allAdConfig;
    }

    public List<AdPlatform> getDetailPageAdPlatforms() {
        return getAdPlatforms((c) -> c.detailPageAd);
    }

    public List<AdPlatform> getFilmAdPlatforms() {
        return getAdPlatforms((c) -> c.filmAd);
    }

    public List<AdPlatform> getCarouselMapAdPlatforms() {
        return getAdPlatforms((c) -> c.carouselMapAd);
    }

    public String getHomeSysNotice() {
        return homeSysNotice;
    }

    public ReplaceText[] getReplaceText() {
        return replaceText;
    }

    /**
     * Like getCsjAdId: returns null when there is no Android config, when the getter yields null,
     * or when ylh is disabled. The app id is not checked.
     */
    public String getYlhAdId(Function1<AndroidAdConfig, AdInfo> adInfoGetter) {
        AndroidAdConfig c = getAndroidAdConfig();
        if (c == null) {
            return null;
        }
        AdInfo i = adInfoGetter.invoke(c);
        if (i == null || !i.ylhStatus) {
            return null;
        }
        return i.ylhAdvId;
    }

    public String getKsAdId(Function1<AndroidAdConfig, AdInfo> adInfoGetter) {
        AndroidAdConfig c = getAndroidAdConfig();
        if (c == null) {
            return null;
        }
        AdInfo i = adInfoGetter.invoke(c);
        if (i == null || !i.ksStatus) {
            return null;
        }
        return i.ksAdvId;
    }


    public int getBackgroundTailTime() {
        AllAdConfig config = getAllAdConfig();
        if (config == null) {
            return 0;
        }
        return config.backgroundTailTime;
    }

    public int getP2pNewSwitchAndroid() {
        return p2pNewSwitchAndroid;
    }

    public List<AdPlatform> getUnlockedVideoAdPlatforms() {
        return getAdPlatforms((c) -> c.unlockedVideoAd);
    }

    public List<AdPlatform> getPlayVideoAdPlatforms() {
        return getAdPlatforms((c) -> c.playVideoAd);
    }

    public RecAd getRecAd() {
        return recAd;
    }

    public List<ScoreList> getScoreList() {
        return scoreList == null ? Collections.emptyList():scoreList;
    }

    /**
     * Returns the text after the first "|". "title|body" gives "body" and "a|b|c" gives "b".
     * "title|" gives "", because split drops trailing empty strings and leaves one element.
     */
    public String getShareContent() {
        if (this.shareText == null || this.shareText.isEmpty()) {
            return "";
        } else if (!this.shareText.contains("|")) {
            return "";
        } else {
            String[] shareTexts = this.shareText.split("\\|");
            if (shareTexts.length < 2)
                return "";
            else
                return shareTexts[1];
        }
    }

    /**
     * When isNotice is true, the alternate list shareDownloadUrls1 is used instead.
     */
    public String getShareDownloadUrl() {
        if (isNotice()) {
            return pickRandomUrl(shareDownloadUrls1);
        } else {
            return pickRandomUrl(shareDownloadUrls);
        }
    }

    /**
     * Returns the text before the first "|". "title|body" gives "title", and text without "|"
     * gives "".
     */
    public String getShareTitle() {
        if (this.shareText == null || this.shareText.isEmpty()) {
            return "";
        } else if (!this.shareText.contains("|")) {
            return "";
        } else {
            return this.shareText.split("\\|")[0];
        }
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
