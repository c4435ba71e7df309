/*
 * Computes display sizes for chat images from their pixel width and height. Both public methods
 * start from a square box read from the default_gap_400 dimension. An image larger than the box on
 * either side is shrunk to fit with its aspect ratio kept, then each side is raised to a floor.
 * getScaledSize uses a fixed floor of 150, and getSizeWithMinimum uses the default_gap_320 and
 * default_gap_480 dimensions.
 */
package cn.peldarel.baobao.chat;

import cn.peldarel.adp.base.BdBaseApplication;

public class ChatPicSize {
    private static ChatPicSize instance;

    public static ChatPicSize getInstance(){
        if(instance==null){
            synchronized (ChatPicSize.class) {
                if (instance == null) {
                    instance = new ChatPicSize();
                }
            }
        }
        return instance;
    }

    private ImageSize createDefaultSize(){
        ImageSize size = new ImageSize();
        size.width = BdBaseApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.default_gap_400);
        size.height = BdBaseApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.default_gap_400);
        return size;
    }

    public ImageSize getScaledSize(int width,int height){
        ImageSize size = createDefaultSize();

        ImageSize scaledSize;
        // Scaling happens when either side exceeds the box; an image within the box on both sides
        // keeps its own size.
        if(width>size.width||height>size.height){
            scaledSize = computeScaledSize(size,width,height);
        }else{
            scaledSize = new ImageSize();
            scaledSize.width = width;
            scaledSize.height = height;
        }

        // The floors apply per side after scaling, so the aspect ratio can change: with a
        // 400-pixel box, 1000×100 scales to 400×40 and then becomes 400×150.
        if(scaledSize.width<150){
            scaledSize.width = 150;
        }

        if(scaledSize.height<150){
            scaledSize.height = 150;
        }

        return scaledSize;
    }

    public ImageSize getSizeWithMinimum(int width,int height){
        ImageSize size = createDefaultSize();

        ImageSize scaledSize;
        if(width>size.width||height>size.height){
            scaledSize = computeScaledSize(size,width,height);
        }else{
            scaledSize = new ImageSize();
            scaledSize.width = width;
            scaledSize.height = height;
        }

        // Unlike getScaledSize, the width and height floors differ here, so a small square image
        // comes out taller than it is wide.
        if(scaledSize.width<BdBaseApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.default_gap_320)){
            scaledSize.width = BdBaseApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.default_gap_320);
        }

        if(scaledSize.height<BdBaseApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.default_gap_480)){
            scaledSize.height = BdBaseApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.default_gap_480);
        }

        return scaledSize;
    }

    private ImageSize computeScaledSize(ImageSize dstSize,int width,int height){
        ImageSize size = new ImageSize();

        // Comparing ratios in float picks the limiting side: an image wider than the box is pinned
        // to the box width, a taller one to its height. For example, 800×400 against a 400×400 box
        // gives 2 > 1, so width becomes 400 and height 400*400/800 = 200.
        if(((float)width)/height>((float)dstSize.width)/dstSize.height){
            size.width = dstSize.width;
            size.height = size.width*height/width;
        }else{
            size.height = dstSize.height;
            // Integer division truncates, so the computed side can be up to one pixel short.
            size.width = size.height*width/height;
        }

        return size;
    }

    public class ImageSize{
        public int width;
        public int height;
    }
}
