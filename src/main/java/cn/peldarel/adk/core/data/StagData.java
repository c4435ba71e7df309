/*
 * Serializable holder of a tag's name and picture URL.
 */
package cn.peldarel.adk.core.data;

import java.io.Serializable;

/**
 * A personal tag.
 */
public class StagData implements Serializable {

    public String name;
    public String picUrl;
}
