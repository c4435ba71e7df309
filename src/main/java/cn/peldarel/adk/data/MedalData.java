package cn.peldarel.adk.data;

import java.io.Serializable;

public class MedalData implements Serializable {

}
