/*
 * Records one chosen answer: activity id, question id and chosen position, plus the option text,
 * which the three-argument constructor leaves null.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class AnswerSelect implements Serializable {

    public int actId;

    public int qId;

    public int pos;

    public String ansOption;

    public AnswerSelect(int id, int qid, int pos){
        this.actId = id;
        qId = qid;
        this.pos = pos;
    }

    public AnswerSelect(int id, int qid, int pos,String option){
        this.actId = id;
        qId = qid;
        this.pos = pos;
        this.ansOption = option;
    }
}
