/*
 * Classifies each secure-keyboard keystroke as digit, letter or other, keeping counters and a
 * stack of types so that delete can undo the latest input. getStrength turns the character sets in
 * use and the length into a score from 0 to 3. isPwd and isOtherPwd check length and mix rules.
 */
package com.lanvelix.cyberpay.assist.ui.custom;

import com.lanvelix.cbframework.securitykeyboard.CBInputStatistician;
import com.lanvelix.cyberpay.assist.common.util.LoggerUtil;

import java.util.Stack;

public class CyberpayInputStatistician implements CBInputStatistician {

	/**
	 * Holds 0 for a digit, 1 for a letter and 2 for anything else. Its size is the total length,
	 * which includes the other characters that have no counter.
	 */
	Stack charTypes = new Stack();
	int numberCount;
	int charCount;

	@Override
	public void delete() {
		if ( !charTypes.empty() ) {
			int lastType = (Integer)charTypes.pop();
			if (0==lastType) {
				numberCount--;
			}else if (1==lastType) {
				charCount--;
			}
		}
	}

	public int getCharLength() {
		return charCount;
	}
	
	public int getNumberLength() {
		return numberCount;
	}
	
	@Override
	public int getStrength() {
		int usedSets = (numberCount>0?10:0) + (charCount>0?26:0);
		if (numberCount+charCount<charTypes.size()) {
			// Any other character makes the two counters sum to less than the length, which adds
			// 37 to the set size.
			usedSets += 37;
		}
		// The score is log10 of usedSets raised to the length. For example, 6 digits give
		// log10(10^6) = 6, which is strength 1. Eight characters mixing letters and digits give
		// 8*log10(36) ≈ 12.45, which is strength 3. An empty stack gives log10(0^0) = 0, which is
		// strength 0.
		double entropy = Math.log10(Math.pow(usedSets, charTypes.size()));
		int strength = 0;
		if (entropy < 6) {
			strength = 0;
		} else {
			if (entropy < 8) {
				strength = 1;
			} else {
				if (entropy < 12) {
					strength = 2;
				} else {
					strength = 3;
				}
			}
		}
		return strength;
	}
	
	public String getStrengthString() {
		String result = "W";
		switch(getStrength()) {
			case 0:result = "W";break;
			case 1:result = "M";break;
			case 2:result = "H";break;
			case 3:result = "S";break;
		}
		return result;
	}

	@Override
	public void input(char input) {
		if ( Character.isDigit(input) ) {
			numberCount++;
			charTypes.push(0);// number
		}else if ( Character.isLetter(input) ) {
			charCount++;
			charTypes.push(1);// letter
		}else {
			charTypes.push(2);// other chars
		}
	}

	public boolean isOtherPwd() {
		int sum = (Integer)charTypes.size();
		boolean overMinTen = sum>=6;
		boolean lessMaxTwenty = sum<=20;
		if (overMinTen && lessMaxTwenty) {
			return true;
		}
		return false;
	}
	
	/**
	 * True for 8 to 20 characters that include at least one digit and one letter. isOtherPwd
	 * accepts 6 to 20 characters of any kind.
	 */
	public boolean isPwd() {
		int sum = (Integer)charTypes.size();
		LoggerUtil.warn("isPwd", "sum====>"+sum);
		boolean overMinTen = sum>=8;
		boolean lessMaxTwenty = sum<=20;
		if (overMinTen && lessMaxTwenty 
				&& numberCount!=0 && charCount!=0) {
			return true;
		}
		return false;
	}
	
	@Override
	public void reset() {
		numberCount = 0;
		charCount = 0;
		charTypes.clear();
	}

}
