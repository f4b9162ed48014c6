/*
 * Models one question, filled from a JSON object by parse and then queried by callers for the
 * learner's answer, the correct answer and per-option marks. parse reads the scalar fields, up to
 * five knowledge points and an optional video-analysis ClassHour. For composite questions (type 5)
 * it also builds a list of child questions by parsing each one recursively. Correctness comes from
 * the istrue flag when it is 1 or 2; otherwise isMyRight compares userAnswer with yanswer by
 * question type, and a composite needs every child to be right. The judge lookup arrays answers
 * and values are static, so every instance shares one lazily loaded pair.
 */
package com.belrefen.ep.model;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.belrefen.course.model.ClassHour;
import com.belrefen.util.TextUtil;
import com.garbenor.gdwx3.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpQuestion implements Serializable {
    /**
     * getResultOptions writes this value into the judge slot that holds the correct answer when
     * the learner gave none, so it matches the "correct but not chosen" code of 1 used elsewhere
     * in that method.
     */
    public static final int ITEM_RIGHT = 1;
    public static final int NOT_DONE = 0;
    public static final int NO_VIDEO = 0;
    /**
     * Position i of this string names option i, so option 0 is "A" and option 3 is "D".
     * getCheckedOptions and getResultOptions index it up to partNum, so partNum must not exceed
     * its 26 letters.
     */
    private static final String OPTIONS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final int QUESTION_TYPE_COM = 5;
    public static final int QUESTION_TYPE_INDEFINITE = 7;
    public static final int QUESTION_TYPE_JUDGE = 3;
    public static final int QUESTION_TYPE_MULTIPLE = 2;
    public static final int QUESTION_TYPE_SINGLE_SELECTION = 1;
    public static final int XUEBATI = 1;
    public static int ANSWER_TYPE_ONE_PASS = 1;
    public static int ANSWER_TYPE_ONCE_RIGHT = 2;
    public static int ANSWER_TYPE_IGOT = 3;
    public static int ANSWER_TYPE_ICANTGOT = 4;
    public static int ANSWER_TYPE_NOT_CHOOSE = 5;
    private String aUrl;
    private int answerId;
    private int answerType;
    private int sonSize;
    /**
     * Child questions of a composite question; stays null until parse sees a "sonitem" array or
     * addSon is called.
     */
    private List<EpQuestion> sons;
    private boolean isSon;
    private boolean isLastQuestion;
    private int currentDisplaySonIndex;
    private String userAnswerImages;
    private boolean isCom;
    /**
     * Static, so every EpQuestion shares these judge display texts. getJudgeAnswer fills this
     * array and values from resources on first use, and the static setters replace them for all
     * instances.
     */
    private static String[] answers;
    private List<ClassHour> chList;
    private int istrue;
    private int itemId;
    private List<EpKnowledge> knowledgeList;
    private String iUrl;
    private int indexInList;
    private boolean isHistory = false;
    private boolean isShowAnswer = false;
    private int isVideo;
    /**
     * parse reads this field when it builds the video ClassHour but never sets it, so callers must
     * set courseId before calling parse for the ClassHour to carry it.
     */
    public long courseId;
    private int icid;
    private int id;
    private int partNum;
    private int rank;
    private int type;

    private String userAnswer;
    private String yanswer;
    /**
     * values[i] is the raw stored answer and answers[i] is the text shown for it. getJudgeAnswer
     * pairs the two arrays by position, so they must keep the same length and order.
     */
    private static String[] values;



    public boolean isCom() {
        return isCom;
    }

    public void setCom(boolean com) {
        isCom = com;
    }

    public int getSonSize() {
        return sonSize;
    }

    public void setSonSize(int sonSize) {
        this.sonSize = sonSize;
    }

    public boolean isSon() {
        return isSon;
    }

    public void setSon(boolean son) {
        isSon = son;
    }

    public List<EpQuestion> getSons() {
        // Returns a new empty list when no children exist, so anything added to that returned list
        // is lost; addSon creates the list and keeps it.
        return sons == null ? new ArrayList<>() : sons;
    }

    public void setSons(List<EpQuestion> sons) {
        this.sons = sons;
    }

    public void addSon(EpQuestion son) {
        if (sons == null)
            sons = new ArrayList<>();
        this.sons.add(son);
    }

    public int getCurrentDisplaySonIndex() {
        return currentDisplaySonIndex;
    }

    public void setCurrentDisplaySonIndex(int currentDisplaySonIndex) {
        this.currentDisplaySonIndex = currentDisplaySonIndex;
    }

    public boolean isLastQuestion() {
        return isLastQuestion;
    }

    public void setLastQuestion(boolean lastQuestion) {
        isLastQuestion = lastQuestion;
    }

    public String getUserAnswerImages() {
        return userAnswerImages;
    }

    public void setUserAnswerImages(String userAnswerImages) {
        this.userAnswerImages = userAnswerImages;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPartNum(int partNum) {
        this.partNum = partNum;
    }

    public int getIcid() {
        return icid;
    }

    public void setIcid(int icid) {
        this.icid = icid;
    }

    public void setIstrue(int istrue) {
        this.istrue = istrue;
    }

    public void setYanswer(String yanswer) {
        this.yanswer = yanswer;
    }

    public void setHistory(boolean history) {
        isHistory = history;
    }

    public boolean isShowAnswer() {
        return isShowAnswer;
    }

    public static String[] getAnswers() {
        return answers;
    }

    public static void setAnswers(String[] answers) {
        EpQuestion.answers = answers;
    }

    public static String[] getValues() {
        return values;
    }

    public static void setValues(String[] values) {
        EpQuestion.values = values;
    }

    public void setChList(List<ClassHour> chList) {
        this.chList = chList;
    }

    public void setKnowledgeList(List<EpKnowledge> knowledgeList) {
        this.knowledgeList = knowledgeList;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public int getAnswerType() {
        return answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public void setShowAnswer(boolean showAnswer) {
        isShowAnswer = showAnswer;
    }

    public int getId() {
        return id;
    }

    public int getIstrue() {
        return istrue;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getYanswer() {
        return yanswer;
    }

    public int getIndexInList() {
        return indexInList;
    }

    public void setIndexInList(int indexInList) {
        this.indexInList = indexInList;
    }

    public boolean isHistory() {
        return isHistory;
    }

    public int getItemId() {
        return itemId;
    }

    public int getPartNum() {
        return partNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(int isVideo) {
        this.isVideo = isVideo;
    }

    public String getiUrl() {
        return iUrl;
    }

    public void setiUrl(String iUrl) {
        this.iUrl = iUrl;
    }


    public String getaUrl() {
        return aUrl;
    }

    public void setaUrl(String aUrl) {
        this.aUrl = aUrl;
    }

    /**
     * An absent or empty answer becomes the ep_useranswer_null resource text. Judge answers are
     * turned into text by getJudgeAnswer, and multiple or indefinite answers are reformatted by
     * getMultiAnswer. Other types return the raw string, so a multiple-choice "A|C" becomes "A C
     * ".
     */
    public String getUserAnswer(Context context) {
        String answer = userAnswer;
        if (userAnswer == null || userAnswer.length() == 0) {
            answer = context.getResources().getString(R.string.ep_useranswer_null);
            return answer;
        }
        if (type == QUESTION_TYPE_JUDGE) {
            answer = getJudgeAnswer(context, answer);
        }
        if (type == QUESTION_TYPE_MULTIPLE || type == QUESTION_TYPE_INDEFINITE) {
            answer = getMultiAnswer(answer);
        }
        return answer;
    }

    /**
     * Same mapping as getUserAnswer(Context) but without the empty-answer placeholder. An empty
     * multiple-choice key therefore comes back as null from getMultiAnswer, and an unmatched judge
     * key comes back as "".
     */
    public String getYanswer(Context context) {
        String answer = yanswer;
        if (type == QUESTION_TYPE_JUDGE) {
            answer = getJudgeAnswer(context, answer);
        }
        if (type == QUESTION_TYPE_MULTIPLE || type == QUESTION_TYPE_INDEFINITE) {
            answer = getMultiAnswer(answer);
        }
        return answer;
    }

    public List<EpKnowledge> getKnowledgeList() {
        return knowledgeList;
    }

    public List<ClassHour> getChList() {
        return chList;
    }

    /**
     * Missing keys leave strings as "" and numbers as 0, the org.json opt defaults. The scalar
     * fields are assigned first because the video and child blocks below read itemId, type, rank
     * and knowledgeList from this object.
     */
    public void parse(JSONObject jsonObject, Context context) {
        aUrl = jsonObject.optString("analysis_url");
        iUrl = jsonObject.optString("info_url");
        isVideo = jsonObject.optInt("isvideo");
        type = jsonObject.optInt("type");
        partNum = jsonObject.optInt("partnum");
        itemId = jsonObject.optInt("item_id");
        id = jsonObject.optInt("id");
        icid = jsonObject.optInt("icid");
        istrue = jsonObject.optInt("istrue");
        userAnswer = jsonObject.optString("userAnswer");
        yanswer = jsonObject.optString("yanswer");
        setAnswerId(jsonObject.optInt("answer_id"));
        setAnswerType(jsonObject.optInt("answer_type"));
        setRank(jsonObject.optInt("rank"));
        int i;
        JSONArray ja;
        JSONObject job;
        // The list is created whenever the key exists. If the value is not an array, optJSONArray
        // returns null and the list stays empty rather than null.
        if (jsonObject.has("knowledge_point_tag")) {
            knowledgeList = new ArrayList<>();
            ja = jsonObject.optJSONArray("knowledge_point_tag");
            EpKnowledge knowledge;
            if (ja != null) {
                // at most 5 knowledge points are kept
                i = ja.length() >= 5 ? 5 : ja.length();
                for (int j = 0; j < i; j++) {
                    job = ja.optJSONObject(j);
                    knowledge = new EpKnowledge();
                    knowledge.setId(job.optLong("knowledge_id"));
                    knowledge.setName(job.optString("title"));
                    knowledgeList.add(knowledge);
                }
            }
        }
        // A single ClassHour for the video analysis is built, using this question's itemId as its
        // id and the caller-set courseId. It is added only when a "sewise" block is present or
        // "vid" is non-empty, so chList can end up empty but non-null.
        if (jsonObject.optJSONObject("videoa") != null) {
            chList = new ArrayList<>();
            JSONObject joa = jsonObject.optJSONObject("videoa");
            ClassHour ch = new ClassHour();
            ch.setCourseId(courseId);
            ch.setId(itemId);
            ch.setMissionType(1);
            ch.canDownload = false;
            ch.setShowFaq(false);
            String str = context.getString(R.string.ep_video_analysis);
            ch.setName(str);
            if (joa.has("sewise")) {
                ch.parseSewise(joa);
                chList.add(ch);
            } else {
                String vid = joa.optString("vid");
                if (!TextUtil.isEmpty(vid)) {
                    ch.setVid(vid);
                    chList.add(ch);
                }
            }
        }

        if (jsonObject.has("userAnswerImages")) {
            setUserAnswerImages(jsonObject.optString("userAnswerImages"));
        }


        // Children are parsed only for type 5 with a "sonitem" key. After each recursive parse
        // with the same context, the child's rank is overwritten with the parent's, sonSize is set
        // to the sibling count, and the last index is flagged. With three children, only the third
        // has isLastQuestion set.
        if (type == QUESTION_TYPE_COM) {
            setCom(true);
            if (jsonObject.has("sonitem")) {
                sons = new ArrayList<>();
                JSONArray sonArray = jsonObject.optJSONArray("sonitem");
                if (sonArray != null) {
                    for (i = 0; i < sonArray.length(); i++) {
                        JSONObject sonObject = sonArray.optJSONObject(i);
                        EpQuestion son = new EpQuestion();
                        son.parse(sonObject, context);
                        son.setSon(true);
                        son.setRank(rank);
                        son.setSonSize(sonArray.length());
                        if (i == sonArray.length() - 1) {
                            son.setLastQuestion(true);
                        }
                        // A child with no knowledge points of its own is given the parent's list
                        // object itself, not a copy, so changes to one show in the other; that
                        // list may be null.
                        if (son.knowledgeList != null && son.knowledgeList.size() > 0) {
                            //son自带知识点列表
                        } else {
                            son.knowledgeList = knowledgeList;
                        }
                        sons.add(son);
                    }

                }
            }
        }
    }

    /**
     * A judge question yields two flags: index 0 is set for a stored answer of "1" and index 1 for
     * "0". Other types yield one flag per option, set when userAnswer contains that option's
     * letter. With partNum 4 and userAnswer "A,C" the result is true, false, true, false; a
     * partNum of zero or less returns null.
     */
    public boolean[] getCheckedOptions() {
        boolean[] b;
        if (type == QUESTION_TYPE_JUDGE) {
            b = new boolean[2];
            b[0] = "1".equals(userAnswer);
            b[1] = "0".equals(userAnswer);
        } else {
            if (partNum <= 0 ) {
                return null;
            }

            b = new boolean[partNum];
            for (int i = 0; i < partNum; i++) {
                b[i] = TextUtils.isEmpty(userAnswer) ? false
                        : userAnswer.contains("" + OPTIONS.charAt(i));
            }
        }
        return b;
    }

    /**
     * Each slot gets a code: 3 means chosen and correct, 2 chosen but wrong, 1 correct but not
     * chosen, 0 neither. With partNum 3, yanswer "B" and userAnswer "A" the result is 2, 1, 0.
     * Judge questions use the same two slots as getCheckedOptions, so yanswer "1" with answer "0"
     * gives 1, 2.
     */
    public int[] getResultOptions() {
        int[] b = null;
        String answer = userAnswer;
        if (type == QUESTION_TYPE_JUDGE) {
            b = new int[2];
            // With no learner answer, only the slot matching the correct answer is marked.
            if (TextUtils.isEmpty(answer)) {
                b[0] = "1".equals(yanswer) ? ITEM_RIGHT : 0;
                b[1] = "0".equals(yanswer) ? ITEM_RIGHT : 0;
            } else if ("1".equals(yanswer)) {
                if ("1".equals(answer)) {
                    b[0] = 3;
                    b[1] = 0;
                } else {
                    b[0] = 1;
                    b[1] = 2;
                }
            } else {
                if ("1".equals(answer)) {
                    b[0] = 2;
                    b[1] = 1;
                } else {
                    b[0] = 0;
                    b[1] = 3;
                }
            }
        } else if (partNum <= 0) {
            return null;
        } else {
            // One code per option, with option i named by the letter at position i of OPTIONS.
            b = new int[partNum];
            String ans;
            for (int i = 0; i < partNum; i++) {
                ans = OPTIONS.charAt(i) + "";
                if (!TextUtils.isEmpty(answer) && answer.indexOf(ans) >= 0) {
                    if (yanswer.indexOf(ans) >= 0) {
                        b[i] = 3;
                    } else {
                        b[i] = 2;
                    }
                } else {
                    if (yanswer.indexOf(ans) >= 0) {
                        b[i] = 1;
                    } else {
                        b[i] = 0;
                    }
                }
            }
        }
        return b;
    }

    /**
     * 是否做过
     */
    public boolean isDone() {

        boolean isDone = true;
        // A composite counts as done when it has its own answer, has no children, or every child
        // has a non-empty answer; a single unanswered child makes it not done.
        if(type == QUESTION_TYPE_COM) {
            if(!TextUtil.isEmpty(userAnswer))
                return true;
            if(sons == null || sons.size() <= 0)
                return true;
            for(EpQuestion sonQuestion : sons) {
                if(TextUtils.isEmpty(sonQuestion.getUserAnswer()))
                    return false;
            }
            return true;
        }else
            isDone = !TextUtils.isEmpty(userAnswer);
        return isDone;
    }

    /**
     * 做对状态
     */
    public boolean isRight() {
        // Values 1 and 2 are taken as final results from the JSON. Any other value, including the
        // 0 that a missing key gives, falls through to the local check.
        if (istrue == 1) {
            return true;
        }
        if (istrue == 2) {
            return false;
        }
        return isMyRight();
    }

    // java 端判断是否对
    public boolean isMyRight() {
        boolean result = false;
        // An empty learner answer stays false. When yanswer is empty or the literal text "null",
        // an answer of "0" is counted as right.
        if (type == QUESTION_TYPE_JUDGE) { // 判断题
            if (!TextUtils.isEmpty(userAnswer)) {
                if (!TextUtils.isEmpty(yanswer) && !"null".equals(yanswer)) {
                    result = yanswer.equals(userAnswer);
                } else {
                    if ("0".equals(userAnswer)) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
            }
        } else if (type == QUESTION_TYPE_SINGLE_SELECTION) {
            // Single selection needs an exact string match between the key and the learner's
            // answer.
            result = yanswer.equals(userAnswer);
        }else if(type == QUESTION_TYPE_COM){
            // A composite with no children counts as right. Otherwise every child's isMyRight is
            // ANDed together, so one wrong child makes the whole question wrong; the children's
            // istrue values are not consulted.
            if(sons == null || sons.size() == 0)
                return true;
            result = true;
            for(EpQuestion son : sons){
                result &= son.isMyRight();
            }

        } else {
            // 将选项中的“,”去掉
            if (!TextUtils.isEmpty(userAnswer) && !TextUtils.isEmpty(yanswer)) {
                // Separators and spaces are stripped from both strings. The answer is right when
                // it has the key's length and each of its letters appears in the key: yanswer
                // "A,C" and userAnswer "C|A" give "AC" and "CA", so the result is true, while
                // "A|B" fails on B.
                String right = yanswer.replace(",", "").replace("|", "");
                right = right.replace(" ", "");
                String answer = "";
                // Only one separator kind is stripped from the learner's answer: commas when any
                // comma is present, otherwise "|".
                if (userAnswer.contains(",")) {
                    answer = userAnswer.replace(",", "");
                    answer = answer.replace(" ", "");
                } else {
                    answer = userAnswer.replace("|", "");
                    answer = answer.replace(" ", "");
                }
                if (answer.length() == right.length()) {
                    char a;
                    for (int i = 0; i < answer.length(); i++) {
                        a = answer.charAt(i);
                        if (right.indexOf(a) < 0) {
                            return result;
                        }
                    }
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns the answers entry at the index where values equals the given answer, or "" when none
     * matches. The resource arrays are loaded only when answers is null or empty, so arrays
     * supplied through the static setters take precedence.
     */
    public static String getJudgeAnswer(Context context, String answer) {
        String judgeanswer;
        Resources res = context.getResources();
        if (null == answers || answers.length == 0) {
            answers = res.getStringArray(R.array.ep_judge_text);
            values = res.getStringArray(R.array.ep_judge_value);
        }

        judgeanswer = "";
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(answer)) {
                judgeanswer = answers[i];
                break;
            }
        }

        return judgeanswer;
    }

    /**
     * Splits on commas when the answer has one, otherwise on "|", and joins the parts with a space
     * after each: "A,B,D" gives "A B D " with a trailing space. Null or empty input returns null.
     */
    public static String getMultiAnswer(String answer) {
        String multiAnswer = null;
        if (answer != null && answer.length() != 0) {

            String[] split = null;
            if (answer.contains(",")) {
                split = answer.split(",");
            } else {
                split = answer.split("\\|");
            }
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < split.length; i++) {
                answer = split[i];
                sb.append(split[i] + " ");
            }
            multiAnswer = sb.toString();
        }
        return multiAnswer;
    }
}
