/*
 * Keeps one library instance and converts its diff lists into this class's Diff subclass both
 * ways, so callers keep snake_case calls and the Diff type name.
 */
package com.ixnenor.truecontrol.util;

import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Google's diff-match-patch under the name and method spelling the compare dialog uses, handing on to
 * the published library (org.bitbucket.cowwoc:diff-match-patch).
 */
public class DiffMatchPatchUtil {

	private final DiffMatchPatch dmp = new DiffMatchPatch();

	public static class Diff extends DiffMatchPatch.Diff {
		public Diff(DiffMatchPatch.Operation operation, String text) {
			super(operation, text);
		}
	}

	public LinkedList<Diff> diff_main(String text1, String text2) {
		return wrap(dmp.diffMain(text1, text2));
	}

	public void diff_cleanupSemantic(LinkedList<Diff> diffs) {
		// The library cleans a plain copy; the caller's list is then cleared and refilled, so its
		// reference sees the result.
		LinkedList<DiffMatchPatch.Diff> plain = new LinkedList<DiffMatchPatch.Diff>(diffs);
		dmp.diffCleanupSemantic(plain);
		diffs.clear();
		diffs.addAll(wrap(plain));
	}

	public String diff_prettyHtml(LinkedList<Diff> diffs) {
		// The elements already are library Diffs, so a copy is enough.
		return dmp.diffPrettyHtml(new ArrayList<DiffMatchPatch.Diff>(diffs));
	}

	/**
	 * Builds new objects, so diffs passed in are not the same instances afterwards.
	 */
	private static LinkedList<Diff> wrap(List<DiffMatchPatch.Diff> diffs) {
		LinkedList<Diff> result = new LinkedList<Diff>();
		for (DiffMatchPatch.Diff d : diffs) {
			result.add(new Diff(d.operation, d.text));
		}
		return result;
	}
}
