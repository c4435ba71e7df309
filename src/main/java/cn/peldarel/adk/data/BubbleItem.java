package cn.peldarel.adk.data;

import java.io.Serializable;

public class BubbleItem implements Serializable {

}
