package com.lanlatra.video.modules.index.bean2;

import java.util.List;

/**
 * Answer of getInviteRule, handed to InviteView.showInviteRule.
 */
public class InviteRuleBean {
    private Rules rules;

    public Rules getRules() {
        return rules;
    }

    /** What an invite earns: a score for the install and one per look reward. */
    public static class Rules {
        private int installScore;
        private List<Detail> detail;

        public int getInstallScore() {
            return installScore;
        }

        public List<Detail> getDetail() {
            return detail;
        }
    }

    /**
     * One reward step of the rule; only its score is read.
     */
    public static class Detail {
        private int score;

        public int getScore() {
            return score;
        }
    }
}
