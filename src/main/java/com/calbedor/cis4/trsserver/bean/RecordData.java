/*
 * Serializable holder for an index word and two int counts, its frequence and its hit number.
 * Access is through plain getters and setters with no validation. Until set, the word is null and
 * both counts are 0.
 */
package com.calbedor.cis4.trsserver.bean;

import java.io.Serializable;

public class RecordData implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String indexWord; 
	protected int indexWordFrequence; 
	protected int indexWordHitNum; 
    
	public RecordData() {
		super();
	}
	
    public String getIndexWord() {
        return indexWord;
    }
    
    public void setIndexWord(String indexWord) {
        this.indexWord = indexWord;
    }
    
    public int getIndexWordFrequence() {
        return indexWordFrequence;
    }

    public void setIndexWordFrequence(int indexWordFrequence) {
        this.indexWordFrequence = indexWordFrequence;
    }
    
    public int getIndexWordHitNum() {
        return indexWordHitNum;
    }
    
    public void setIndexWordHitNum(int indexWordHitNum) {
        this.indexWordHitNum = indexWordHitNum;
    }
    
}
