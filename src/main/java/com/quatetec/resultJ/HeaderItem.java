/*
 * Parses one heading expression into a typed node and evaluates it for a Result and a Data row.
 * The constructor tests the text against each form in a fixed order: empty, number, quoted text,
 * bare word (with and/or/xor as operators), regex(...), root.statistic(...), function(...),
 * property path, then formula. A formula is split into literal text and nested HeaderItems, each
 * found by a pattern and swapped for a "{n}" tag, and getValue rebuilds the text from those parts
 * before evaluating it. The evaluator function is transient and is looked up again after
 * deserialization.
 */
package com.quatetec.resultJ;

import com.fathzer.soft.javaluator.Function;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.SerializationUtils;

public class HeaderItem implements Serializable {

	private static final int EMPTY = -1;
	private static final int ALPHA_NUMERIC = 0;
	private static final int NUMERIC = 1;
	private static final int CHILD_STATISTIC = 2;
	private static final int PROPERTY = 3;
	private static final int FUNCTION = 4;
	private static final int FORMULA = 5;
	private static final int STRING = 6;
	private static final int OPERATOR = 7;
	private static final int REGEX = 8;

	public static final String ARG_CHAR = ",";

	/**
	 * The patterns below are tried in PATTERNS order when a formula is tagged; quoted strings come
	 * first so their contents are taken whole before any word inside them can match.
	 */
	private static final String PATTERN_CHILD_STATISTIC = "[\\w]+\\.[a-zA-Z]+[(]{1}[\\w\\.,]*[)]{1}";
	private static final String PATTERN_FUNCTION = "[a-zA-Z]+[(]{1}[\\w,\"'=<>\\.-]*[)]{1}";
	private static final String PATTERN_PROPERTY = "[a-zA-Z]+[\\d]*[\\w\\.]*";
	private static final String PATTERN_ALPHA_NUMERIC = "[0-9]*[a-zA-Z]+[0-9]*[a-zA-Z]*";
	private static final String PATTERN_STRING = "[\\'\\\"]{1}\\S+[\\'\\\"]{1}";

	private static final String[] PATTERNS = { PATTERN_STRING, PATTERN_CHILD_STATISTIC,
			PATTERN_FUNCTION, PATTERN_PROPERTY, PATTERN_ALPHA_NUMERIC };

	private final int type;
	private Object object;

	private final String heading;
	private int index;
	private HeaderItem[] arguments;

	private String[] arg;
	private String root;
	private String instruction;

	private HeaderFunction childFunction;
	private transient Function function;
	private Pattern pattern;

	private Part[] formula;

	private static final long serialVersionUID = 1L;

	public HeaderItem(String heading) {
		this(heading, 0);
	}

	public HeaderItem(String heading, int index) {
		this.heading = heading;
		this.index = index;
		if (this.heading.isEmpty()) {
			type = EMPTY;
		} else if (Property.isNumeric(this.heading)) {
			type = NUMERIC;
			this.object = Property.toDouble(this.heading);
		} else if (Property.isChar(this.heading)) {
			type = STRING;
			this.object = Criteria.removeQuote(this.heading);
		} else if (Property.isAlphaNumeric(this.heading)) {
			if ("and".equals(heading)) {
				type = OPERATOR;
				object = "&&";
			} else if ("or".equals(heading)) {
				type = OPERATOR;
				object = "||";
			} else if ("xor".equals(heading)) {
				type = OPERATOR;
				object = "xor";
			} else {
				type = ALPHA_NUMERIC;
			}
		} else if (this.heading.toLowerCase().startsWith("regex")) {
			type = REGEX;
			// Pattern text comes from the first argument, and it is compiled only when a second
			// argument exists; otherwise getValue returns null.
			arguments = getArguments(heading);
			if (arguments.length > 1) {
				pattern = Pattern.compile(arguments[0].toString());
			}
		} else if (this.heading.matches(PATTERN_CHILD_STATISTIC)) {
			type = CHILD_STATISTIC;
			// For "cells.mean(area)" this gives root "cells", instruction "mean" and arg {"area"}.
			// Only the first dot is used as the split point.
			int lastIndex = this.heading.indexOf(".");
			root = lastIndex >= 0 ? this.heading.substring(0, lastIndex) : "";
			instruction = this.heading.substring(lastIndex + 1, this.heading.indexOf("("));
			arguments = getArguments(this.heading);
			arg = toString(arguments);
			// Stays null when the name is unknown or the argument count does not fit, which makes
			// getValue return null.
			childFunction = HeaderFunction.getFunction(instruction, arg.length);
		} else if (this.heading.matches(PATTERN_FUNCTION)) {
			type = FUNCTION;
			int argStart = this.heading.indexOf("(");
			instruction = this.heading.substring(0, argStart);
			arguments = getArguments(this.heading);
			arg = toString(arguments);
			function = ExtendedDoubleEvaluator.getFunction(instruction, arg.length);
		} else if (this.heading.matches(PATTERN_PROPERTY)) {
			type = PROPERTY;
			// "cell.area" gives root "cell" and instruction "area"; with no dot the root is empty
			// and the instruction is the whole heading.
			int lastIndex = this.heading.indexOf(".");
			root = lastIndex >= 0 ? this.heading.substring(0, lastIndex) : "";
			instruction = this.heading.substring(lastIndex + 1, this.heading.length());
		} else if (Property.isFormula(this.heading)) {
			type = FORMULA;

			// Only the local text is rewritten; the stored heading keeps its single & and |.
			heading = heading.replace(" & ", " && ").replace(" | ", " || ");

			int patternIndex = 0;

			// each recognised sub-expression is replaced by a {n} tag
			String formulaDefinition = heading;
			// One slot per heading character; a tag's number is its index into this array, and
			// patternIndex keeps numbers unique across all patterns.
			HeaderItem headerItems[] = new HeaderItem[this.heading.length()];
			for (String p : PATTERNS) {
				Pattern pattern = Pattern.compile(p);
				Matcher matcher = pattern.matcher(formulaDefinition);
				Set<String> set = new HashSet<String>();
				while (matcher.find()) {
					String found = matcher.group();
					set.add(found);
				}
				// Longer texts are tagged first so that a shorter text cannot split a longer one.
				ArrayList<String> items = new ArrayList<String>(set);
				Collections.sort(items, new Comparator<String>() {
					@Override
					public int compare(String a, String b) {
						return b.length() - a.length();
					}
				});
				// Tags hold only braces and digits, so later patterns, which each need a letter,
				// cannot match text that is already tagged.
				for (String item : items) {
					int headerIndex = patternIndex++;
					headerItems[headerIndex] = new HeaderItem(item, headerIndex);
					formulaDefinition = headerItems[headerIndex].replaceByTag(formulaDefinition);
				}
			}

			// Walks the tagged text, emitting literal runs and one header Part per tag. For "x +
			// y.mean(z)" the tagged text is "{1} + {0}", giving parts x, " + ", y.mean(z). The
			// last-position branch keeps trailing literal text.
			int length = formulaDefinition.length();
			int startIndex = 0;
			int patternStart = 0;
			boolean isInTag = false;
			ArrayList<Part> list = new ArrayList<Part>();
			for (int position = 0; position < length; position++) {
				char c = formulaDefinition.charAt(position);
				if (c == '{') {
					String s = formulaDefinition.substring(startIndex, position);
					if (!s.isEmpty()) {
						list.add(new Part(s));
					}
					isInTag = true;
					patternStart = position;
				} else if (c == '}' && isInTag) {
					String tag = formulaDefinition.substring(patternStart + 1, position);
					int h = Integer.parseInt(tag);
					list.add(new Part(headerItems[h]));
					isInTag = false;
					startIndex = position + 1;
				} else if (position == length - 1) {
					String s = formulaDefinition.substring(startIndex, position + 1);
					if (!s.isEmpty()) {
						list.add(new Part(s));
					}
				}
			}
			formula = list.toArray(new Part[0]);
		} else {
			type = ALPHA_NUMERIC;
		}
	}

	public int getIndex() {
		return index;
	}

	public String getHeading() {
		return heading;
	}

	public String getTag() {
		return "{" + index + "}";
	}

	public int getType() {
		return type;
	}

	public String replaceByTag(String formula) {
		// Replaces every occurrence, so repeated sub-expressions share one item and one tag.
		return formula.replace(heading, getTag());
	}

	public String replaceByValue(String formula, Result result, Data data) {
		Object obj = getValue(result, data);
		// A null value leaves the tag in place; FORMULA evaluation treats any remaining "{" as
		// unresolved.
		return obj != null ? formula.replace(getTag(), Property.toString(obj)) : formula;
	}

	public static String[] toString(HeaderItem items[]) {
		ArrayList<String> list = new ArrayList<String>();
		for (HeaderItem item : items) {
			// STRING items yield their text without quotes, so HeaderFunction receives bare column
			// names.
			list.add(item.toString());
		}
		return list.toArray(new String[0]);
	}

	public static HeaderItem[] getArguments(String s) {
		ArrayList<HeaderItem> list = new ArrayList<HeaderItem>();
		// "()" gives one empty argument; otherwise the text between the first "(" and the last ")"
		// is split on commas, so "regex(a,b)" gives items "a" and "b".
		String arg = s.contains("()") ? "" : s.substring(s.indexOf("(") + 1, s.lastIndexOf(")"));
		if (arg.contains(ARG_CHAR)) {
			String c[] = arg.split(ARG_CHAR);
			for (String p : c) {
				list.add(new HeaderItem(p));
			}
		} else {
			list.add(new HeaderItem(arg));
		}
		return list.toArray(new HeaderItem[0]);
	}

	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		s.defaultReadObject();
		switch (type) {
		case FUNCTION:
			// The function field is transient, so it must be looked up again from the restored
			// instruction and argument count.
			this.function = ExtendedDoubleEvaluator.getFunction(instruction, arg.length);
			break;
		}
	}

	@Override
	public String toString() {
		switch (type) {
		case STRING:
			return object.toString();
		default:
			return heading;
		}
	}

	public Object getValue(Result result, Data data) {
		switch (type) {
		case CHILD_STATISTIC:
			if (childFunction != null && result != null) {
				// An empty root uses the given Result; otherwise the named sub-result is fetched.
				Result parentResult = root.isEmpty() ? result : result.getSubResult(root, true);
				return childFunction.getValue(parentResult, data.id, arg);
			} else {
				return null;
			}
		case PROPERTY:
			if (data != null) {
				// Data that holds the full path or its root answers directly. Otherwise the lookup
				// tries a sub-result named root, whose instruction column is averaged for this
				// row's id. Failing that, it climbs to the parent row named root.
				if (data.contains(heading) || data.contains(root)) {
					return data.get(heading);
				} else if (result != null) {
					if (result.containsSubResult(root)) {
						Result subResult = result.getSubResult(root);
						if (subResult != null) {
							double d[] = subResult.getDataD(instruction, data.id);
							return Geometry.mean(d);
						} else {
							return null;
						}
					} else {
						// The root is matched to the current result name ignoring case, in which
						// case the row itself acts as the parent.
						Data parentData = result.getName().toLowerCase().equals(root.toLowerCase()) ? data
								: result.getParentData(data, root);
						if (parentData != null) {
							if (instruction.equals("INDEX")) {
								return parentData.getIndex();
							} else {
								// Returns a serialization copy, so changes by the caller do not
								// reach the parent row's stored value.
								return duplicateObject(parentData.get(instruction));
							}
						} else {
							return null;
						}
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		case FUNCTION:
			if (function != null && result != null) {
				ArrayList<Object> list = new ArrayList<Object>();
				// Arguments are evaluated recursively, in order, and passed to the evaluator as
				// the function's operands.
				for (HeaderItem item : arguments) {
					list.add(item.getValue(result, data));
				}
				return RJ.evaluator.evaluate(function, list.iterator());
			}
			return null;
		case ALPHA_NUMERIC:
			return data != null ? data.get(heading) : "";
		case NUMERIC:
		case STRING:
		case OPERATOR:
			return object;
		case FORMULA:
			boolean isError = false;
			if (result != null) {
				StringBuilder builder = new StringBuilder();
				for (Part part : formula) {
					String formulaValue = part.getValue(result, data);
					// Any part that yields null aborts the whole formula with null.
					if (formulaValue != null) {
						builder.append(formulaValue);
					} else {
						isError = true;
						break;
					}
				}
				if (isError) {
					return null;
				}

				String formulaValue = builder.toString();

				// A leftover "{" means a tag was never replaced, so the formula cannot be
				// evaluated.
				if (formulaValue.isEmpty() || formulaValue.contains("{")) {
					return null;
				} else if (Property.isCriteria(formulaValue)) {
					return Criteria.evalCriteria(formulaValue);
				} else if (Property.isEquation(formulaValue)) {
					// Text with NaN is not passed to the evaluator; null is returned for it.
					if (formulaValue.contains("NaN")) {
						return null;
					}
					try {
						return RJ.evaluate(formulaValue);
					} catch (IllegalArgumentException e) {
						RJ.showError("Heading.getValue  [" + formulaValue + "] : " + e, e);
						return null;
					}
				} else if (Property.isNumeric(formulaValue)) {
					return new Double(formulaValue);
				} else {
					return formulaValue;
				}
			} else {
				return null;
			}
		case REGEX:
			if (pattern != null && result != null) {
				Object regexValue = arguments[1].getValue(result, data);
				String v = regexValue != null ? regexValue.toString() : "";
				// A third argument supplies the fallback value, and its text is parsed as the
				// 1-based match number. Without one, the fallback is empty and the first match is
				// used.
				Object replaceValue = arguments.length > 2 ? arguments[2].getValue(result, data) : null;
				String r = replaceValue != null ? replaceValue.toString() : "";
				int index = arguments.length > 2 ? Integer.parseInt(arguments[2].toString()) : 1;
				int count = 1;
				if (!v.isEmpty()) {
					Matcher matcher = pattern.matcher(v);
					String value = r;
					// Returns capture group 1 of the chosen match, or the fallback when fewer
					// matches exist or the pattern has no group. Empty input returns null.
					while (matcher.find()) {
						if (count == index && matcher.groupCount() >= 1) {
							value = matcher.group(1);
							break;
						}
						count++;
					}
					return value;
				} else {
					return null;
				}
			} else {
				return null;
			}
		default:
			return null;
		}
	}

	public static Object duplicateObject(Object o) {
		if (o instanceof Serializable) {
			// SerializationUtils.clone makes a deep copy; objects that are not Serializable are
			// returned unchanged.
			return SerializationUtils.clone((Serializable) o);
		} else {
			return o;
		}
	}

	/**
	 * One piece of a parsed formula, holding either literal text or a nested item, never both.
	 */
	public class Part implements Serializable {

		public final String text;
		public final HeaderItem header;

		private static final long serialVersionUID = 8661352095655279805L;

		public Part(String text) {
			this.text = text;
			this.header = null;
		}

		public Part(HeaderItem header) {
			this.text = null;
			this.header = header;
		}

		public String getValue(Result result, Data data) {
			if (header != null) {
				// The nested item's value is formatted through Property.toString before it is
				// joined into the formula text.
				return Property.toString(header.getValue(result, data), 10);
			} else if (text != null) {
				return text;
			}
			return null;
		}
	}

}
