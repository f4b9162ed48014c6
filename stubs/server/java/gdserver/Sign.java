package gdserver;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The apidea requests' signature, as the app builds it (com.belrefen.tiku.util.network.UrlSet.setDefParam and
 * getIdeaToken): a request with an act carries token = md5(salt + session_id + act + (student_id, or "0")).
 */
final class Sign {
	/** The salt the app signs with (UrlSet.getIdeaToken). */
	static final String SALT = "YOUR_TOKEN_SALT";

	private Sign() {
	}

	static String token(String sessionId, String act, String studentId) throws Exception {
		String s = SALT + sessionId + act + (studentId.isEmpty() ? "0" : studentId);
		byte[] md5 = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, md5));
	}

	/**
	 * null when the request may go on; else the refusal: a signed request (act and token) whose token is not the
	 * one its session, act and student give, or an act sent for a session (session_id) without a token.
	 */
	static JsonObject check(Req r) throws Exception {
		String act = r.p("act", ""), token = r.p("token"), session = r.p("session_id", "");
		if (act.isEmpty() || (token == null && session.isEmpty())) return null;
		if (token != null && token.equals(token(session, act, r.p("student_id", "")))) return null;
		System.err.println("gdserver: " + (token == null ? "unsigned" : "bad signature") + ": " + r.host + r.path + " act=" + act);
		return Reply.fail(403, token == null ? "请求未签名" : "签名错误");
	}
}
