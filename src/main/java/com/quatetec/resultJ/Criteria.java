package com.quatetec.resultJ;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

/**
 * A logical condition on the values of a Property, such as "LENGTH>2 & TYPE=='rod'".
 * <p>
 * Syntax: comparisons (&gt;, &lt;, &gt;=, &lt;=, =, ==, !=) between operands, combined with
 * &amp;, &amp;&amp;, and, |, ||, or, ! and parentheses. An operand is a number, a quoted text, a
 * property name (whose value is read from the Property), an arithmetic expression (+ - * /) or a
 * function of the formula evaluator, such as abs(ANGLE). A name that the Property does not hold
 * stands for its own text, and true, false, NaN, pi, max and min have their usual meaning. A
 * value on its own is true when it is a true boolean or a non-zero number.
 */
public class Criteria implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String criteria;

	public Criteria(String criteria) {
		// Null becomes empty, which is inactive, and eval then accepts every property.
		this.criteria = criteria != null ? criteria.trim() : "";
	}

	public boolean isActive() {
		return !criteria.isEmpty();
	}

	/**
	 * Whether key appears as a name in the criteria.
	 */
	public boolean contains(String key) {
		// Names are recorded as they are read, including names inside arithmetic and constants
		// such as true, but not function names or quoted text.
		return isActive() && new Parser(criteria, null).getNames().contains(key);
	}

	/**
	 * Evaluates the criteria with the values of the property. A criteria that cannot be parsed is
	 * false.
	 */
	public boolean eval(Property property) {
		if (!isActive()) {
			return true;
		}
		try {
			return isTrue(new Parser(criteria, property).parse());
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * Evaluates a criteria whose values are already written in, e.g. "2.5>1 && rod==rod", and
	 * returns a Boolean, or null when it cannot be parsed.
	 */
	public static Object evalCriteria(String formula) {
		try {
			// Without a property every name stands for its own text, so rod==rod compares two
			// texts.
			return isTrue(new Parser(formula, null).parse());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Removes one pair of enclosing single or double quotes: "'rod'" gives "rod".
	 */
	public static String removeQuote(String s) {
		if (s != null && s.length() >= 2 && ((s.startsWith("'") && s.endsWith("'")) || (s.startsWith("\"") && s.endsWith("\"")))) {
			return s.substring(1, s.length() - 1);
		}
		return s;
	}

	/**
	 * Builds one Criteria per text of a String array, or a single one from any other object; null
	 * gives none.
	 */
	public static Criteria[] toArray(Object object) {
		if (object instanceof Object[]) {
			Object[] texts = (Object[]) object;
			Criteria[] criteria = new Criteria[texts.length];
			for (int i = 0; i < texts.length; i++) {
				criteria[i] = new Criteria(texts[i] != null ? texts[i].toString() : "");
			}
			return criteria;
		} else if (object != null) {
			return new Criteria[]{new Criteria(object.toString())};
		}
		return new Criteria[0];
	}

	public static String[] toString(Criteria[] criteria) {
		String[] texts = new String[criteria.length];
		for (int i = 0; i < criteria.length; i++) {
			texts[i] = criteria[i] != null ? criteria[i].criteria : "";
		}
		return texts;
	}

	@Override
	public String toString() {
		return criteria;
	}

	/**
	 * A text is never true, so a lone name that the property does not hold is false.
	 */
	private static boolean isTrue(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value;
		} else if (value instanceof Double) {
			double d = (Double) value;
			return !Double.isNaN(d) && d != 0;
		}
		return false;
	}

	/**
	 * Recursive descent parser that evaluates while it reads. Values are Double, Boolean or
	 * String.
	 */
	private static class Parser {

		private final String text;
		private final Property property;
		private final Set<String> names = new HashSet<>();
		private int pos;

		Parser(String text, Property property) {
			this.text = text;
			this.property = property;
		}

		Set<String> getNames() {
			try {
				parse();
			} catch (IllegalArgumentException e) {
				// names read before the error are kept
			}
			return names;
		}

		Object parse() {
			// pos is reset so the same parser can parse again.
			pos = 0;
			Object value = parseOr();
			skipSpaces();
			if (pos < text.length()) {
				throw new IllegalArgumentException("Criteria: unexpected '" + text.charAt(pos) + "' in " + text);
			}
			return value;
		}

		private Object parseOr() {
			Object value = parseAnd();
			while (true) {
				boolean xor = false;
				// "||" is tried before "|", or it would read as "|" followed by a stray "|". xor
				// is set only when the other operators did not match.
				if (accept("||") || accept("|") || acceptWord("or") || (xor = acceptWord("xor"))) {
					Object right = parseAnd();
					// Both sides are always evaluated, with no short-circuit, so names on the
					// right are still recorded.
					value = xor ? isTrue(value) != isTrue(right) : isTrue(value) || isTrue(right);
				} else {
					return value;
				}
			}
		}

		private Object parseAnd() {
			Object value = parseComparison();
			while (true) {
				if (accept("&&") || accept("&") || acceptWord("and")) {
					Object right = parseComparison();
					value = isTrue(value) && isTrue(right);
				} else {
					return value;
				}
			}
		}

		private Object parseComparison() {
			Object left = parseOperand();
			// Two-character operators come before their one-character prefixes, so ">=" is not
			// read as ">" and "=". A second comparison, as in 1<2<3, is left over and fails in
			// parse().
			String[] operators = {">=", "<=", "==", "!=", "=", ">", "<"};
			for (String operator : operators) {
				if (accept(operator)) {
					return compare(left, parseOperand(), operator);
				}
			}
			return left;
		}

		/**
		 * An operand holding arithmetic (+ - * /) or a function call outside parentheses, such as
		 * "SHAPE.length*2" or "abs(ANGLE)", is computed by RJ.evaluate with the values of its names
		 * written in; NaN when one of them is not a number. Any other operand is a primary.
		 */
		private Object parseOperand() {
			skipSpaces();
			int end = getOperandEnd();
			String operand = text.substring(pos, end).trim();
			// A non-arithmetic operand is read by parsePrimary from the same pos; the end found
			// above is used only for arithmetic.
			if (!isArithmetic(operand)) {
				return parsePrimary();
			}
			pos = end;
			StringBuilder formula = new StringBuilder();
			int i = 0;
			while (i < operand.length()) {
				char c = operand.charAt(i);
				int j = i;
				// A sign right after the 'e' of a number, as in 1e-3, stays in the token instead
				// of being read as a minus.
				while (j < operand.length() && (isNameChar(operand.charAt(j)) || ((operand.charAt(j) == '-' || operand.charAt(j) == '+')
						&& j > i && Character.toLowerCase(operand.charAt(j - 1)) == 'e' && isLiteral(operand.substring(i, j - 1))))) {
					j++;
				}
				// Operators, parentheses and spaces are copied as they are.
				if (j == i) {
					formula.append(c);
					i++;
					continue;
				}
				String token = operand.substring(i, j);
				i = j;
				if (isLiteral(token)) {
					// BigDecimal writes the number without an exponent: 1e-3 becomes 0.001.
					formula.append(new BigDecimal(token).toPlainString());
				} else if (i < operand.length() && operand.charAt(i) == '(') {
					// A name followed by '(' is a function name and goes to the evaluator
					// unchanged.
					formula.append(token);
				} else {
					Object value = getValue(token);
					// Booleans count as 1 and 0. Text that is not numeric makes the whole operand
					// NaN without calling the evaluator.
					double d = value instanceof Boolean ? ((Boolean) value ? 1 : 0) : toDouble(value);
					if (Double.isNaN(d)) {
						return Double.NaN;
					}
					// The parentheses keep a negative value whole: with A = -2, "3-A" becomes
					// "3-(-2.0)".
					formula.append('(').append(BigDecimal.valueOf(d).toPlainString()).append(')');
				}
			}
			try {
				return RJ.evaluate(formula.toString());
			} catch (RuntimeException e) {
				// Evaluator errors become IllegalArgumentException, so eval gives false and
				// evalCriteria null.
				throw new IllegalArgumentException("Criteria: " + e.getMessage() + " in " + text);
			}
		}

		/**
		 * The end of the operand starting at pos: the first comparison or logical operator, or the
		 * first closing parenthesis, outside parentheses and quotes.
		 */
		private int getOperandEnd() {
			int depth = 0;
			for (int i = pos; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c == '\'' || c == '"') {
					int close = text.indexOf(c, i + 1);
					// An unclosed quote runs to the end of the text.
					i = close < 0 ? text.length() : close;
				} else if (c == '(') {
					depth++;
				} else if (c == ')') {
					// A ')' with no '(' of its own in the operand closes an enclosing group and
					// ends the operand.
					if (depth-- == 0) {
						return i;
					}
				} else if (depth == 0 && ("<>=&|".indexOf(c) >= 0 || (c == '!' && text.startsWith("!=", i))
						|| (i > pos && Character.isWhitespace(text.charAt(i - 1)) && (isWord("and", i) || isWord("or", i) || isWord("xor", i))))) {
					return i;
				}
			}
			return text.length();
		}

		private boolean isWord(String word, int i) {
			int end = i + word.length();
			return text.startsWith(word, i) && (end >= text.length() || !isNameChar(text.charAt(end)));
		}

		/**
		 * A number written as such: "2", "-0.5", "1e-3" (not "2D", a name).
		 */
		private static boolean isLiteral(String token) {
			return token.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
		}

		/**
		 * Whether the operand holds + - * / or a function call outside parentheses and quotes; a
		 * number alone ("1e-3", "-2") is not arithmetic.
		 */
		private static boolean isArithmetic(String operand) {
			if (operand.isEmpty() || operand.startsWith("!") || isLiteral(operand)) {
				return false;
			}
			int depth = 0;
			for (int i = 0; i < operand.length(); i++) {
				char c = operand.charAt(i);
				if (c == '\'' || c == '"') {
					// Any quote makes the operand non-arithmetic, so "'a'+'b'" is read as a
					// primary and then fails at '+'.
					return false;
				} else if (c == '(') {
					// A '(' right after a name character marks a function call, such as
					// abs(ANGLE).
					if (depth == 0 && i > 0 && isNameChar(operand.charAt(i - 1))) {
						return true;
					}
					depth++;
				} else if (c == ')') {
					depth--;
				} else if (depth == 0 && "+-*/".indexOf(c) >= 0) {
					return true;
				}
			}
			return false;
		}

		private Object parseNot() {
			skipSpaces();
			if (peek('!') && !text.startsWith("!=", pos)) {
				pos++;
				// Recursive, so "!!A" negates twice; "!=" is left for the comparison.
				return !isTrue(parseNot());
			}
			return parsePrimary();
		}

		private Object parsePrimary() {
			skipSpaces();
			if (pos >= text.length()) {
				throw new IllegalArgumentException("Criteria: missing operand in " + text);
			}
			char c = text.charAt(pos);
			if (c == '!') {
				return parseNot();
			} else if (c == '(') {
				pos++;
				Object value = parseOr();
				expect(')');
				return value;
			} else if (c == '\'' || c == '"') {
				int end = text.indexOf(c, pos + 1);
				if (end < 0) {
					throw new IllegalArgumentException("Criteria: unclosed quote in " + text);
				}
				String s = text.substring(pos + 1, end);
				pos = end + 1;
				return s;
			} else if (isNameChar(c) || c == '-') {
				int start = pos;
				pos++;
				while (pos < text.length() && (isNameChar(text.charAt(pos)) || ((text.charAt(pos) == '-' || text.charAt(pos) == '+')
						&& Character.toLowerCase(text.charAt(pos - 1)) == 'e' && isLiteral(text.substring(start, pos - 1))))) {
					pos++;
				}
				String name = text.substring(start, pos);
				return isLiteral(name) ? (Object) Double.valueOf(name) : getValue(name);
			}
			throw new IllegalArgumentException("Criteria: unexpected '" + c + "' in " + text);
		}

		private Object getValue(String name) {
			names.add(name);
			// Names in the property come before the constants below, so a property called max
			// hides Double.MAX_VALUE.
			if (property != null && property.contains(name)) {
				Object value = property.get(name);
				if (value instanceof Boolean) {
					return value;
				} else if (value != null && Property.isNumeric(value)) {
					return Property.toDouble(value);
				}
				// Non-numeric values are compared as text; a null value is NaN.
				return value != null ? Property.toString(value) : Double.NaN;
			}
			switch (name) {
				case "true":
					return Boolean.TRUE;
				case "false":
					return Boolean.FALSE;
				case "NaN":
					return Double.NaN;
				case "pi":
					return Math.PI;
				case "max":
					return Double.MAX_VALUE;
				case "min":
					return -Double.MAX_VALUE;
				default:
					// An unknown name is its own text, so TYPE==rod compares TYPE with "rod".
					return name;
			}
		}

		/**
		 * Numbers are compared as numbers (NaN fails every comparison but !=), texts as texts, and
		 * a number is different from any text.
		 */
		private static Object compare(Object left, Object right, String operator) {
			// A Boolean is not a number here: true==1 is false, while true==true compares the
			// texts "true".
			if (isNumber(left) && isNumber(right)) {
				double a = toDouble(left);
				double b = toDouble(right);
				switch (operator) {
					case ">=":
						return a >= b;
					case "<=":
						return a <= b;
					case ">":
						return a > b;
					case "<":
						return a < b;
					case "!=":
						return a != b;
					default:
						return a == b;
				}
			}
			if (isNumber(left) || isNumber(right)) {
				// A number never matches a text.
				return "!=".equals(operator);
			}
			// String.compareTo is case-sensitive: "Rod" sorts before "rod".
			String a = left != null ? left.toString() : "";
			String b = right != null ? right.toString() : "";
			int c = a.compareTo(b);
			switch (operator) {
				case ">=":
					return c >= 0;
				case "<=":
					return c <= 0;
				case ">":
					return c > 0;
				case "<":
					return c < 0;
				case "!=":
					return c != 0;
				default:
					return c == 0;
			}
		}

		private static boolean isNumber(Object value) {
			// Text accepted by Property.isNumeric is compared as a number.
			return value instanceof Double || (value instanceof String && Property.isNumeric((String) value));
		}

		private static double toDouble(Object value) {
			if (value instanceof Double) {
				return (Double) value;
			} else if (value instanceof Boolean) {
				return (Boolean) value ? 1 : 0;
			} else if (value instanceof String && Property.isNumeric((String) value)) {
				return Property.toDouble(value);
			}
			return Double.NaN;
		}

		private static boolean isNameChar(char c) {
			// '.' belongs to names, so SHAPE.length is a single name.
			return Character.isLetterOrDigit(c) || c == '.' || Property.isSpecialCharacter(c);
		}

		private void skipSpaces() {
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
		}

		private boolean peek(char c) {
			skipSpaces();
			return pos < text.length() && text.charAt(pos) == c;
		}

		private boolean accept(String token) {
			skipSpaces();
			if (text.startsWith(token, pos)) {
				pos += token.length();
				return true;
			}
			return false;
		}

		private boolean acceptWord(String word) {
			skipSpaces();
			int end = pos + word.length();
			// A word operator needs a non-name character after it, so "orange" is not split into
			// "or" and "ange".
			if (text.startsWith(word, pos) && (end >= text.length() || !isNameChar(text.charAt(end)))) {
				pos = end;
				return true;
			}
			return false;
		}

		private void expect(char c) {
			if (!peek(c)) {
				throw new IllegalArgumentException("Criteria: '" + c + "' expected in " + text);
			}
			pos++;
		}
	}
}
