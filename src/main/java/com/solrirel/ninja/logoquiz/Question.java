/*
 * Holds one quiz question: an id, five series numbers, question and answer file names, four answer
 * options and the 1-based index of the correct option. The options sit in a four-slot array behind
 * the per-option accessors. This lets randomIzeAnswers move the correct option to a random slot
 * and update the answer index to match.
 */
package com.solrirel.ninja.logoquiz;

import java.io.Serializable;
import java.util.Random;

public class Question implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer nId;
	private Integer nSeries1;
	private Integer nSeries2;
	private Integer nSeries3;
	private Integer nSeries4;
	private Integer nSeries5;
	private String sQuestionFileName;
	/**
	 * Fixed at four slots; setsOption1 to setsOption4 write indices 0 to 3.
	 */
	private String[] sOptions = new String[4];
	/**
	 * This index is 1-based, so answer 1 means sOptions[0]. It must be 1 to 4 before
	 * randomIzeAnswers runs, because that method indexes the array with nAnswer - 1.
	 */
	private Integer nAnswer;
	private String sAnswerFileName;
	private Integer nQuestionType;
	
	public Question() {}
	
	/**
	 * Every field except the id is set through its setter.
	 */
	public Question(Integer id, Integer series1, Integer series2, Integer series3, Integer series4,
			        Integer series5, String questionFileName, String option1, String option2, String option3,
			        String option4, Integer answer, String answerFileName, Integer questionType) {
		nId = id;
		setnSeries1(series1);
		setnSeries2(series2);
		setnSeries3(series3);
		setnSeries4(series4);
		setnSeries5(series5);
		setsQuestionFileName(questionFileName);
		setsOption1(option1);
		setsOption2(option2);
		setsOption3(option3);
		setsOption4(option4);
		setnAnswer(answer);
		setsAnswerFileName(answerFileName);
		setnQuestionType(questionType);
	}
	
	/**
	 * Swaps the correct option with a random slot and points nAnswer at its new place. For
	 * example, nAnswer 2 with random slot 3 swaps sOptions[1] and sOptions[3], and nAnswer becomes
	 * 4. If the random slot is the current one, nothing moves. The other two options keep their
	 * positions.
	 */
	public void randomIzeAnswers() {
		// nextInt returns a value from 0 to Integer.MAX_VALUE - 1, so the remainder is always 0 to
		// 3, a valid array index.
		int questionToReplace = new Random().nextInt(Integer.MAX_VALUE) % 4;
		String temp = sOptions[getnAnswer() - 1];
		sOptions[getnAnswer() - 1] = sOptions[questionToReplace];
		sOptions[questionToReplace] = temp;
		setnAnswer(questionToReplace + 1);
	}
	
	public Integer getnId() {
		return nId;
	}

	public void setnId(Integer nId) {
		this.nId = nId;
	}

	public Integer getnSeries1() {
		return nSeries1;
	}

	public void setnSeries1(Integer nSeries1) {
		this.nSeries1 = nSeries1;
	}

	public Integer getnSeries2() {
		return nSeries2;
	}

	public void setnSeries2(Integer nSeries2) {
		this.nSeries2 = nSeries2;
	}

	public Integer getnSeries3() {
		return nSeries3;
	}

	public void setnSeries3(Integer nSeries3) {
		this.nSeries3 = nSeries3;
	}

	public Integer getnSeries4() {
		return nSeries4;
	}

	public void setnSeries4(Integer nSeries4) {
		this.nSeries4 = nSeries4;
	}

	public Integer getnSeries5() {
		return nSeries5;
	}

	public void setnSeries5(Integer nSeries5) {
		this.nSeries5 = nSeries5;
	}

	public String getsQuestionFileName() {
		return sQuestionFileName;
	}

	public void setsQuestionFileName(String sQuestionFileName) {
		this.sQuestionFileName = sQuestionFileName;
	}

	public String getsOption1() {
		return sOptions[0];
	}

	public void setsOption1(String sOption1) {
		this.sOptions[0] = sOption1;
	}

	public String getsOption2() {
		return sOptions[1];
	}

	public void setsOption2(String sOption2) {
		this.sOptions[1] = sOption2;
	}

	public String getsOption3() {
		return sOptions[2];
	}

	public void setsOption3(String sOption3) {
		this.sOptions[2] = sOption3;
	}

	public String getsOption4() {
		return sOptions[3];
	}

	public void setsOption4(String sOption4) {
		this.sOptions[3] = sOption4;
	}

	public Integer getnAnswer() {
		return nAnswer;
	}

	public void setnAnswer(Integer nAnswer) {
		this.nAnswer = nAnswer;
	}

	public String getsAnswerFileName() {
		return sAnswerFileName;
	}

	public void setsAnswerFileName(String sAnswerFileName) {
		this.sAnswerFileName = sAnswerFileName;
	}

	public Integer getnQuestionType() {
		return nQuestionType;
	}

	public void setnQuestionType(Integer nQuestionType) {
		this.nQuestionType = nQuestionType;
	}

	@Override
	public String toString() {
		// Prints the question file name, the answer index and the first option only.
		return sQuestionFileName + " " + nAnswer + " " + sOptions[0];
	}
}
