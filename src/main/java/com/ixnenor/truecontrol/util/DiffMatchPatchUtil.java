package com.ixnenor.truecontrol.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Character diff of two texts for the contract-text comparison (CompareTxtDialog), with the
 * method names of the diff-match-patch API the dialog was written for: diff_main (Myers' O(ND)
 * algorithm after trimming the common prefix and suffix), diff_cleanupSemantic (small equalities
 * between edits are folded into the edits so changes read as whole runs) and diff_prettyHtml.
 */
public class DiffMatchPatchUtil {

	public enum Operation {
		DELETE, INSERT, EQUAL
	}

	/** One run of text: removed from the first text, added in the second, or in both. */
	public static class Diff {
		public Operation operation;
		public String text;

		public Diff(Operation operation, String text) {
			this.operation = operation;
			this.text = text;
		}

		@Override
		public String toString() {
			return "Diff(" + operation + ",\"" + text + "\")";
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Diff)) {
				return false;
			}
			Diff d = (Diff) o;
			return operation == d.operation && (text == null ? d.text == null : text.equals(d.text));
		}

		@Override
		public int hashCode() {
			return (operation == null ? 0 : operation.hashCode()) * 31 + (text == null ? 0 : text.hashCode());
		}
	}

	/** Runs turning text1 into text2 (null counts as ""); adjacent runs never share an operation. */
	public LinkedList<Diff> diff_main(String text1, String text2) {
		String a = text1 == null ? "" : text1;
		String b = text2 == null ? "" : text2;
		LinkedList<Diff> diffs = new LinkedList<Diff>();
		if (a.equals(b)) {
			if (a.length() > 0) {
				diffs.add(new Diff(Operation.EQUAL, a));
			}
			return diffs;
		}
		int prefix = 0;
		int max = Math.min(a.length(), b.length());
		while (prefix < max && a.charAt(prefix) == b.charAt(prefix)) {
			prefix++;
		}
		int suffix = 0;
		while (suffix < max - prefix
				&& a.charAt(a.length() - 1 - suffix) == b.charAt(b.length() - 1 - suffix)) {
			suffix++;
		}
		if (prefix > 0) {
			diffs.add(new Diff(Operation.EQUAL, a.substring(0, prefix)));
		}
		diffs.addAll(myers(a.substring(prefix, a.length() - suffix), b.substring(prefix, b.length() - suffix)));
		if (suffix > 0) {
			diffs.add(new Diff(Operation.EQUAL, a.substring(a.length() - suffix)));
		}
		merge(diffs);
		return diffs;
	}

	/** Shortest edit script (Myers 1986), rebuilt from the saved frontier of each edit distance. */
	private List<Diff> myers(String a, String b) {
		List<Diff> out = new ArrayList<Diff>();
		int n = a.length();
		int m = b.length();
		if (n == 0) {
			if (m > 0) {
				out.add(new Diff(Operation.INSERT, b));
			}
			return out;
		}
		if (m == 0) {
			out.add(new Diff(Operation.DELETE, a));
			return out;
		}
		int maxD = n + m;
		int offset = maxD + 1;
		int[] v = new int[2 * maxD + 3];
		// trace.get(d): frontier before step d, diagonals -d-1..d+1 (index k + d + 1)
		List<int[]> trace = new ArrayList<int[]>();
		int finalD = -1;
		for (int d = 0; d <= maxD && finalD < 0; d++) {
			trace.add(Arrays.copyOfRange(v, offset - d - 1, offset + d + 2));
			for (int k = -d; k <= d; k += 2) {
				int x;
				if (k == -d || (k != d && v[offset + k - 1] < v[offset + k + 1])) {
					x = v[offset + k + 1];
				} else {
					x = v[offset + k - 1] + 1;
				}
				int y = x - k;
				while (x < n && y < m && a.charAt(x) == b.charAt(y)) {
					x++;
					y++;
				}
				v[offset + k] = x;
				if (x >= n && y >= m) {
					finalD = d;
					break;
				}
			}
		}
		// Walk back from (n, m) to (0, 0); runs are collected in reverse.
		LinkedList<Diff> reversed = new LinkedList<Diff>();
		int x = n;
		int y = m;
		for (int d = finalD; d > 0; d--) {
			int[] prev = trace.get(d);
			int base = d + 1;
			int k = x - y;
			int prevK;
			if (k == -d || (k != d && prev[base + k - 1] < prev[base + k + 1])) {
				prevK = k + 1;
			} else {
				prevK = k - 1;
			}
			int prevX = prev[base + prevK];
			int prevY = prevX - prevK;
			while (x > prevX && y > prevY) {
				reversed.add(new Diff(Operation.EQUAL, String.valueOf(a.charAt(x - 1))));
				x--;
				y--;
			}
			if (x == prevX) {
				reversed.add(new Diff(Operation.INSERT, String.valueOf(b.charAt(y - 1))));
			} else {
				reversed.add(new Diff(Operation.DELETE, String.valueOf(a.charAt(x - 1))));
			}
			x = prevX;
			y = prevY;
		}
		while (x > 0 && y > 0) {
			reversed.add(new Diff(Operation.EQUAL, String.valueOf(a.charAt(x - 1))));
			x--;
			y--;
		}
		for (java.util.Iterator<Diff> it = reversed.descendingIterator(); it.hasNext(); ) {
			out.add(it.next());
		}
		return out;
	}

	/**
	 * Joins neighbouring runs of one operation, drops empty runs and, inside each stretch of edits,
	 * puts the deletion before the insertion.
	 */
	private void merge(LinkedList<Diff> diffs) {
		LinkedList<Diff> result = new LinkedList<Diff>();
		StringBuilder del = new StringBuilder();
		StringBuilder ins = new StringBuilder();
		StringBuilder eq = new StringBuilder();
		for (Diff d : diffs) {
			if (d.text == null || d.text.length() == 0) {
				continue;
			}
			if (d.operation == Operation.EQUAL) {
				flushEdits(result, del, ins);
				eq.append(d.text);
			} else {
				if (eq.length() > 0) {
					result.add(new Diff(Operation.EQUAL, eq.toString()));
					eq.setLength(0);
				}
				(d.operation == Operation.DELETE ? del : ins).append(d.text);
			}
		}
		flushEdits(result, del, ins);
		if (eq.length() > 0) {
			result.add(new Diff(Operation.EQUAL, eq.toString()));
		}
		diffs.clear();
		diffs.addAll(result);
	}

	private static void flushEdits(List<Diff> result, StringBuilder del, StringBuilder ins) {
		if (del.length() > 0) {
			result.add(new Diff(Operation.DELETE, del.toString()));
			del.setLength(0);
		}
		if (ins.length() > 0) {
			result.add(new Diff(Operation.INSERT, ins.toString()));
			ins.setLength(0);
		}
	}

	/**
	 * Folds every equality that is no longer than the edits on both of its sides into those edits
	 * (as a deletion plus an insertion), repeating until nothing changes; the result is merged.
	 */
	public void diff_cleanupSemantic(LinkedList<Diff> diffs) {
		boolean changed = true;
		while (changed) {
			changed = false;
			merge(diffs);
			List<Diff> list = new ArrayList<Diff>(diffs);
			for (int i = 0; i < list.size(); i++) {
				Diff d = list.get(i);
				if (d.operation != Operation.EQUAL) {
					continue;
				}
				int before = editLength(list, i, -1);
				int after = editLength(list, i, 1);
				int len = d.text.length();
				if (before > 0 && after > 0 && len <= before && len <= after) {
					list.set(i, new Diff(Operation.DELETE, d.text));
					list.add(i + 1, new Diff(Operation.INSERT, d.text));
					changed = true;
					break;
				}
			}
			if (changed) {
				diffs.clear();
				diffs.addAll(list);
			}
		}
		merge(diffs);
	}

	/** Length of the larger of deletion/insertion text in the edit stretch beside position i. */
	private static int editLength(List<Diff> list, int i, int step) {
		int del = 0;
		int ins = 0;
		for (int j = i + step; j >= 0 && j < list.size(); j += step) {
			Diff d = list.get(j);
			if (d.operation == Operation.EQUAL) {
				break;
			}
			if (d.operation == Operation.DELETE) {
				del += d.text.length();
			} else {
				ins += d.text.length();
			}
		}
		return Math.max(del, ins);
	}

	/**
	 * HTML of the runs: deletions in &lt;del style="background:#ffe6e6;"&gt;, insertions in
	 * &lt;ins style="background:#e6ffe6;"&gt;, equal text in &lt;span&gt;; &amp; &lt; &gt; are
	 * escaped and a line break is shown as "&amp;para;&lt;br&gt;".
	 */
	public String diff_prettyHtml(List<Diff> diffs) {
		StringBuilder html = new StringBuilder();
		if (diffs == null) {
			return "";
		}
		ListIterator<Diff> it = diffs.listIterator();
		while (it.hasNext()) {
			Diff d = it.next();
			String text = d.text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
					.replace("\n", "&para;<br>");
			switch (d.operation) {
				case INSERT:
					html.append("<ins style=\"background:#e6ffe6;\">").append(text).append("</ins>");
					break;
				case DELETE:
					html.append("<del style=\"background:#ffe6e6;\">").append(text).append("</del>");
					break;
				default:
					html.append("<span>").append(text).append("</span>");
					break;
			}
		}
		return html.toString();
	}
}
