package com.quatetec.resultJ;

import com.fathzer.soft.javaluator.Function;

import java.io.Serializable;
import java.util.ArrayList;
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
		this.criteria = criteria != null ? criteria.trim() : "";
	}

	public boolean isActive() {
		return !criteria.isEmpty();
	}

	/**
	 * Whether key appears as a name in the criteria.
	 */
	public boolean contains(String key) {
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
				if (accept("||") || accept("|") || acceptWord("or") || acceptWord("xor")) {
					Object right = parseAnd();
					value = isTrue(value) || isTrue(right);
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
			Object left = parseSum();
			String[] operators = {">=", "<=", "==", "!=", "=", ">", "<"};
			for (String operator : operators) {
				if (accept(operator)) {
					return compare(left, parseSum(), operator);
				}
			}
			return left;
		}

		private Object parseSum() {
			Object value = parseProduct();
			while (true) {
				if (accept("+")) {
					value = toDouble(value) + toDouble(parseProduct());
				} else if (peek('-')) {
					pos++;
					value = toDouble(value) - toDouble(parseProduct());
				} else {
					return value;
				}
			}
		}

		private Object parseProduct() {
			Object value = parseUnary();
			while (true) {
				if (accept("*")) {
					value = toDouble(value) * toDouble(parseUnary());
				} else if (accept("/")) {
					value = toDouble(value) / toDouble(parseUnary());
				} else {
					return value;
				}
			}
		}

		private Object parseUnary() {
			skipSpaces();
			if (peek('!') && !text.startsWith("!=", pos)) {
				pos++;
				return !isTrue(parseUnary());
			} else if (peek('-')) {
				pos++;
				return -toDouble(parseUnary());
			}
			return parsePrimary();
		}

		private Object parsePrimary() {
			skipSpaces();
			if (pos >= text.length()) {
				throw new IllegalArgumentException("Criteria: missing operand in " + text);
			}
			char c = text.charAt(pos);
			if (c == '(') {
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
			} else if (Character.isDigit(c) || c == '.') {
				int start = pos;
				while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.'
						|| ((text.charAt(pos) == 'e' || text.charAt(pos) == 'E') && pos + 1 < text.length()
								&& (Character.isDigit(text.charAt(pos + 1)) || text.charAt(pos + 1) == '-')))) {
					if (text.charAt(pos) == 'e' || text.charAt(pos) == 'E') {
						pos++;
					}
					pos++;
				}
				String number = text.substring(start, pos);
				if (pos < text.length() && isNameChar(text.charAt(pos))) {
					// A name starting with digits, such as "2D_LENGTH".
					while (pos < text.length() && isNameChar(text.charAt(pos))) {
						pos++;
					}
					return getValue(text.substring(start, pos));
				}
				return Double.valueOf(number);
			} else if (isNameChar(c)) {
				int start = pos;
				while (pos < text.length() && isNameChar(text.charAt(pos))) {
					pos++;
				}
				String name = text.substring(start, pos);
				skipSpaces();
				if (peek('(')) {
					return callFunction(name);
				}
				return getValue(name);
			}
			throw new IllegalArgumentException("Criteria: unexpected '" + c + "' in " + text);
		}

		private Object callFunction(String name) {
			expect('(');
			ArrayList<Object> arguments = new ArrayList<>();
			skipSpaces();
			if (!peek(')')) {
				do {
					Object argument = parseOr();
					arguments.add(argument instanceof Boolean ? ((Boolean) argument ? 1.0 : 0.0) : toDouble(argument));
				} while (accept(","));
			}
			expect(')');
			Function function = ExtendedDoubleEvaluator.getFunction(name, arguments.size());
			if (function == null) {
				throw new IllegalArgumentException("Criteria: unknown function " + name);
			}
			return RJ.evaluator.evaluate(function, arguments.iterator());
		}

		private Object getValue(String name) {
			names.add(name);
			if (property != null && property.contains(name)) {
				Object value = property.get(name);
				if (value instanceof Boolean) {
					return value;
				} else if (value != null && Property.isNumeric(value)) {
					return Property.toDouble(value);
				}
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
					return name;
			}
		}

		/**
		 * Numbers are compared as numbers (NaN fails every comparison but !=), texts as texts, and
		 * a number is different from any text.
		 */
		private static Object compare(Object left, Object right, String operator) {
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
