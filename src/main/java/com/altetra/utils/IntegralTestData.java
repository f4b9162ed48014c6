/*
 * Computes event point values from a rule set kept as JSON in the application's mACache under
 * "integral_rule_all". Each public method reads and parses that entry afresh with GsonUtils, so a
 * changed cache entry takes effect on the next call. The score methods then walk every result
 * whose eventid equals the requested one and read its rewards, extras or cheats lists. An empty
 * entry, the literal text "null", a null parse result or no matching event leaves the zero
 * starting values, or an empty map, as the answer.
 */
package com.altetra.utils;

import android.text.TextUtils;

import com.altetra.bean.IntegralRule;
import com.altetra.bean.ScoreBean;
import com.altetra.widget.GsonUtils;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.HashMap;

public class IntegralTestData {
    /**
     * 根据事件number 和 出现的次数 获取对应的积分信息
     *
     * @param eventid 事件ID
     * @param count   对应的出现次数
     * @return ScoreBean
     */
    public static ScoreBean getScoreData(int eventid, int count) {
        //计数从0开始，如果没有显示次数的话，则默认第一次次数为0，所以加1
        if (count == 0) {
            // Both branches give count + 1, so a caller's 0 becomes 1 and 3 becomes 4; every rule
            // below compares against this shifted count.
            count = 1;
        } else {
            count = count + 1;
        }

        int score = 0;
        int cheatscoreF = 0;
        String integral_rule_all = GdwxApplication.getInstance().mACache.getAsString("integral_rule_all");
        if (!TextUtils.isEmpty(integral_rule_all) && !"null".equals(integral_rule_all)) {
            IntegralRule mIntegralRule = GsonUtils.toObject(integral_rule_all, IntegralRule.class);
            if (mIntegralRule != null && mIntegralRule.result != null && mIntegralRule.result.size() > 0) {
                for (int i = 0; i < mIntegralRule.result.size(); i++) {
                    IntegralRule.Result result = mIntegralRule.result.get(i);
                    // Every matching result is processed, not only the first, and all of them
                    // write into the same score and cheatscoreF.
                    if (result != null && eventid == result.eventid) {

                        if (result.rules != null && result.rules.rewards != null && result.rules.rewards.size() > 0) {
                            for (int j = 0; j < result.rules.rewards.size(); j++) {
                                IntegralRule.Result.Rules.Rewards rewards = result.rules.rewards.get(j);
                                // A reward counts only when its own eventno also equals the
                                // requested eventid.
                                if (rewards != null && rewards.eventno == eventid) {
                                    // Any reward whose rewardamount is at most count qualifies,
                                    // and because score is overwritten the last qualifying one in
                                    // list order wins, not the largest: rewards with rewardamount
                                    // 1 (score 5) then 3 (score 10) give 10 for count 4, but
                                    // listed as 3 then 1 they give 5.
                                    if (rewards.rewardamount <= count) {
                                        score = rewards.rewardscore;
                                    }
                                }
                            }
                        }
                        if (result.rules != null && result.rules.extras != null && result.rules.extras.size() > 0) {
                            for (int k = 0; k < result.rules.extras.size(); k++) {
                                IntegralRule.Result.Rules.Extras extras = result.rules.extras.get(k);
                                if (extras != null && extras.extraitem != null && extras.extraitem.size() > 0) {
                                    for (int l = 0; l < extras.extraitem.size(); l++) {
                                        IntegralRule.Result.Rules.Extras.Extraitem extraitem = extras.extraitem.get(l);
                                        // Extras need an exact match on count and add to the
                                        // reward score instead of replacing it: a reward of 10
                                        // plus an item with extraamount 4 in a group with
                                        // extrascore 3 gives 13 for count 4, and each further
                                        // matching item adds its group's extrascore again.
                                        if (extraitem != null && extraitem.extraamount == count) {
                                            score = score + extras.extrascore;
                                        }
                                    }
                                }
                            }
                        }
                        if (result.rules != null && result.rules.cheats != null && result.rules.cheats.size() > 0) {
                            for (int j = 0; j < result.rules.cheats.size(); j++) {
                                IntegralRule.Result.Rules.Cheats cheats = result.rules.cheats.get(j);
                                // Only cheat entries with eventno 1 are read; when several are
                                // present the last one's cheatscore is kept.
                                if (cheats != null && cheats.eventno == 1) {
                                    cheatscoreF = cheats.cheatscore;
                                }
                            }
                        }
                    }

                }
            }
        }

        // The reward-plus-extras total comes first and the cheat score second.
        return new ScoreBean(score, cheatscoreF);
    }

    /**
     * 从缓存的积分规则中获取事件首次的奖励积分
     *
     * @param eventid 事件ID
     * @return 奖励积分
     */
    public static int getRewardsScoreData(int eventid) {
        int score = 0;
        String integral_rule_all = GdwxApplication.getInstance().mACache.getAsString("integral_rule_all");
        if (!TextUtils.isEmpty(integral_rule_all) && !"null".equals(integral_rule_all)) {
            IntegralRule mIntegralRule = GsonUtils.toObject(integral_rule_all, IntegralRule.class);
            if (mIntegralRule != null && mIntegralRule.result != null && mIntegralRule.result.size() > 0) {
                for (int i = 0; i < mIntegralRule.result.size(); i++) {
                    IntegralRule.Result result = mIntegralRule.result.get(i);
                    if (result != null && eventid == result.eventid) {

                        if (result.rules != null && result.rules.rewards != null && result.rules.rewards.size() > 0) {
                            for (int j = 0; j < result.rules.rewards.size(); j++) {
                                IntegralRule.Result.Rules.Rewards rewards = result.rules.rewards.get(j);
                                if (rewards != null && rewards.eventno == eventid) {
                                    // Only a reward whose rewardamount is exactly 1 is taken,
                                    // whatever the occurrence count, and the last such entry wins;
                                    // with none the result stays 0.
                                    if (rewards.rewardamount == 1) {
                                        score = rewards.rewardscore;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return score;
    }

    /**
     * 获取每周统计的积分
     *
     * @param eventid 事件ID
     * @param count   累积天数
     * @return 额外积分
     */
    public static int getExtraScoreData(int eventid, int count) {
        int score = 0;

        if (count == 0) {
            // 为0 不统计积分
            return score;
        }
        //START 保证每周统计的最后一天有统计积分
        if (count % 7 > 0 && count % 7 + 1 != 7) {
            // Reached when count % 7 is 1 to 5, so only remainders 0 and 6 go on: counts 6, 7, 13
            // and 14 continue, while 3 or 8 return 0 here.
            return score;
        }
        //END 保证每周统计的最后一天有统计积分
        String integral_rule_all = GdwxApplication.getInstance().mACache.getAsString("integral_rule_all");
        if (!TextUtils.isEmpty(integral_rule_all) && !"null".equals(integral_rule_all)) {
            IntegralRule mIntegralRule = GsonUtils.toObject(integral_rule_all, IntegralRule.class);
            if (mIntegralRule != null && mIntegralRule.result != null && mIntegralRule.result.size() > 0) {
                for (int i = 0; i < mIntegralRule.result.size(); i++) {
                    IntegralRule.Result result = mIntegralRule.result.get(i);
                    if (result != null && eventid == result.eventid) {

                        if (result.rules != null && result.rules.extras != null && result.rules.extras.size() > 0) {
                            for (int k = 0; k < result.rules.extras.size(); k++) {
                                IntegralRule.Result.Rules.Extras extras = result.rules.extras.get(k);
                                if (extras != null && extras.extraitem != null && extras.extraitem.size() > 0) {
                                    int MaxDay = 0;
                                    for (int l = 0; l < extras.extraitem.size(); l++) {
                                        // 得到累积最大天数
                                        IntegralRule.Result.Rules.Extras.Extraitem extraitem = extras.extraitem.get(l);
                                        // This first pass finds the group's largest extraamount
                                        // and assigns the group's extrascore as soon as any item
                                        // has a positive amount.
                                        if (extraitem != null && extraitem.extraamount > MaxDay) {
                                            MaxDay = extraitem.extraamount;
                                            score = extras.extrascore;
                                        }
                                    }
                                    // count becomes its remainder by the group's largest day
                                    // count, e.g. 13 % 7 = 6 and 14 % 7 = 0, and this reduced
                                    // value carries into any later extras group.
                                    count = count % MaxDay;
                                    for (int l = 0; l < extras.extraitem.size(); l++) {
                                        IntegralRule.Result.Rules.Extras.Extraitem extraitem = extras.extraitem.get(l);
                                        // Both passes assign the same extras.extrascore, so once a
                                        // positive extraamount exists the result is that group's
                                        // extrascore whether or not the remainder matches an item:
                                        // with items up to 7 and extrascore 20, counts 6 and 14
                                        // both give 20.
                                        if (extraitem != null && extraitem.extraamount == count) {
                                            score = extras.extrascore;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The last extras group holding a positive extraamount decides the value; with none it
        // stays 0.
        return score;
    }

    /**
     * 描述: 获取所有
     */
    public static HashMap<String, String> getMap() {
        HashMap<String, String> maps = new HashMap<String, String>();
        String integral_rule_all = GdwxApplication.getInstance().mACache.getAsString("integral_rule_all");
        if (!TextUtils.isEmpty(integral_rule_all) && !"null".equals(integral_rule_all)) {
            IntegralRule mIntegralRule = GsonUtils.toObject(integral_rule_all, IntegralRule.class);
            if (mIntegralRule != null && mIntegralRule.result != null && mIntegralRule.result.size() > 0) {
                for (int i = 0; i < mIntegralRule.result.size(); i++) {

                    if (mIntegralRule.result.get(i) != null) {
                        // Maps each event's eventname to its eventdesc; a repeated eventname keeps
                        // the description from the later result.
                        maps.put(mIntegralRule.result.get(i).eventname, mIntegralRule.result.get(i).eventdesc);
                    }

                }
            }
        }
        return maps;
    }

}
