/*
 * Draws random letters weighted by frequencies read from a text stream, either from all letters or
 * only from vowels or consonants. loadProb must be called first: it fills three sorted maps and
 * their weight totals. The generate methods then use these for a roulette-wheel draw.
 */
package net.belvenor.beta.wordtwister.create;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

// un file del tipo
// e 0.102040816326531
// t 0.0748299319727891
// a 0.0680272108843537

public class WordRandomizer {
	/**
	 * Keyed by letter, so the draws walk letters in ascending order; vowel and cons split alpha by
	 * isVowel on the first character.
	 */
	private SortedMap<String, Prob> alpha;
	private SortedMap<String, Prob> vowel;
	private SortedMap<String, Prob> cons;
	/**
	 * Sums of the weights in each map; weights need not total 1, since each draw scales by these
	 * sums.
	 */
	private double maxProb= 0.0;
	private double maxProbVowel= 0.0;
	private double maxProbCons= 0.0;

	private class Prob {
		String letter;
		double prob;
	}

	/**
	 * Each line is a letter, a space and its weight. For example, "e 0.102040816326531" adds that
	 * weight to maxProb and maxProbVowel and stores e in alpha and vowel. Each call replaces any
	 * earlier table.
	 */
	public WordRandomizer loadProb(InputStream is) {
		Prob p;
		try {
			InputStreamReader isr= new InputStreamReader(is);
			BufferedReader br= new BufferedReader(isr);
			maxProb= 0.0;
			maxProbVowel= 0.0;
			maxProbCons= 0.0;
			alpha= new TreeMap<String, Prob>();
			vowel= new TreeMap<String, Prob>();
			cons= new TreeMap<String, Prob>();
			String rv= br.readLine();
			while (rv!=null) {
				String[] parts= rv.split(" ");
				p= new Prob();
				p.letter= parts[0];
				p.prob= Double.valueOf(parts[1]);
				maxProb+= p.prob;
				alpha.put(p.letter, p);
				rv= br.readLine();
				if (isVowel(p.letter.charAt(0))) {
					maxProbVowel+= p.prob;
					vowel.put(p.letter, p);
				} else {
					maxProbCons+= p.prob;
					cons.put(p.letter, p);
				}
			}
		} catch (Exception e) {
			// On any error, including a malformed line, partial results are thrown away and the
			// letters a to z each get weight 1, giving totals of 26 overall, 5 for vowels and 21
			// for consonants.
			Log.e("WORD", "loadProb", e);
			// in caso di errore uso le uniformi
			alpha= new TreeMap<String, Prob>();
			vowel= new TreeMap<String, Prob>();
			cons= new TreeMap<String, Prob>();
			char[] ch= new char[1];
			maxProb= 0.0;
			maxProbVowel= 0.0;
			maxProbCons= 0.0;
			for (int i= 0; i<26; i ++) {
				p= new Prob();
				ch[0]= (char)('a'+i);
				p.letter= new String(ch);
				p.prob= 1;
				maxProb+= p.prob;
				alpha.put(p.letter, p);
				if (isVowel(ch[0])) {
					maxProbVowel+= p.prob;
					vowel.put(p.letter, p);
				} else {
					maxProbCons+= p.prob;
					cons.put(p.letter, p);
				}
			}
		}
		return this;
	}

	public boolean isVowel(char c) {
		return (c=='a' || c=='e' || c=='i' || c=='o' || c=='u');
	}

	public String generate(Random r) {
		// Picks a point in [0, maxProb) and subtracts weights in key order until it goes negative.
		// With the uniform table and nextDouble 0.05, val is 1.3; a leaves 0.3 and b leaves -0.7,
		// so b is returned.
		double val= r.nextDouble()*maxProb;
		for (Prob p: alpha.values()) {
			val-= p.prob;
			if (val<0.0)
				return p.letter;
		}
		// Reached when no weight brings val below zero, as with an empty table or rounding after
		// the last weight.
		return "z";
	}

	public String generateVowel(Random r) {
		double val= r.nextDouble()*maxProbVowel;
		for (Prob p: vowel.values()) {
			val-= p.prob;
			if (val<0.0)
				return p.letter;
		}
		// Same draw limited to vowels; if no weight brings val below zero, the last vowel in key
		// order is returned.
		return vowel.get(vowel.lastKey()).letter;
	}

	public String generateCons(Random r) {
		double val= r.nextDouble()*maxProbCons;
		for (Prob p: cons.values()) {
			val-= p.prob;
			if (val<0.0)
				return p.letter;
		}
		// Consonant counterpart: if no weight brings val below zero, the last consonant in key
		// order is returned.
		return cons.get(cons.lastKey()).letter;
	}
}
