package huawei.ilearning.utils;

/**
 * Text measures for user input.
 */
public class StringTools {

	/**
	 * Words in the text: a Chinese (non-ASCII) character counts as one word and an ASCII character
	 * as half of one, rounded up, so "学习" gives 2 and "abc" gives 2.
	 */
	public static int getWordCount(String s) {
		int halves = 0;
		for (int i = 0; i < s.length(); i++) {
			halves += s.charAt(i) < 128 ? 1 : 2;
		}
		// s must not be null. Each char of a surrogate pair counts as a whole word.
		return (halves + 1) / 2;
	}
}
