package cn.peldarel.adk.data;

import java.io.Serializable;

/**
 * One answer a question offers.
 */
public class QuestionOpData implements Serializable {

    public String option;
}
