/*
 * Input gathered for publishing a reply: text, an optional image, the target post and reply data.
 */
package cn.peldarel.adk.data;

/**
 * 主题发布的一些内容
 */
public class PostContentData {

    public String content = null;

    public String image = null;

    public WhisperData replyDst = null;

    public ReplyData replyData = null;

    /**
     * Requires non-blank content and a target post; image and replyData are not checked. "  "
     * fails because trimming leaves length 0.
     */
    public boolean isValid(){
        if(content == null
                || content.trim().length() <=0
                || content.length() <=0
                || replyDst == null){
            return false;
        }else{
            return  true;
        }
    }
}
