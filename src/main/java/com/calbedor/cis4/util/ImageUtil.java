/*
 * Scales an image to fit within a configured maximum width and height while keeping its aspect
 * ratio, and writes the result as a JPEG. resizeFix and resizeCheck both go through resizeProcess,
 * which reads the file with getSourceImage and refuses images that are too skewed or too small. It
 * copies images already under both limits, and otherwise computes the target size and, when asked
 * to, hands it to imageCompress. Every limit and the quality setting are mutable static fields,
 * shared by all callers in the JVM and changed through the setters or the setS/setSs presets.
 * Results are int codes: 0 copied, 1 scaled by height, 2 scaled by width, -2 skewed, -3 too small,
 * -11 unreadable, -12 write failed.
 */
package com.calbedor.cis4.util;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.apache.log4j.Logger;

/**
 * <p/>
 * Title: 图片等比例压缩，接近满足配置的长高值<br> Description: <br>
 * 默认原文件和目标文件存在同一个目录中，目标文件命名为原文件名去掉扩展名后加_s.jpg，输出为JPEG格式
 * </p>
 *
 */
public class ImageUtil {
    private static final Logger log = Logger.getLogger(ImageUtil.class);

    public static final int        PIC_COUNT_NONE     = 0;                        // 对应数据码
    public static final int        PIC_COUNT_ONE      = 1;
    public static final int        PIC_COUNT_ALL      = 2;
    
    public static final int        PIC_SIZE_S 		  = 0;                        // 图片尺子S
    public static final int        PIC_SIZE_SS	 	  = 1;                        // 图片尺子SS
    public static final int        PIC_SIZE_ALL       = 2;

    /**
     * Resizes every file under a fixed folder to its default destination, skipping any path that
     * contains a hyphen. An exception from one file is printed and the loop moves on.
     */
    public static void main(String[] args) {
        String fileName = "";
        String folder = "e:/img";
        List files = FileUtil.listFiles(folder);
        long start = System.currentTimeMillis();
        for (int i = 0; i < files.size(); i++) {
            long c = System.currentTimeMillis();
            fileName = (String) files.get(i);
            if (fileName.indexOf("-") < 0) {
                System.out.println(i + "/" + files.size() + " " + fileName);
                try
                {
                    resizeFix(fileName);
                } catch (Exception e) {
                    System.out.println(e);
                }
                // Milliseconds divided by 1000f give seconds as a float, e.g. 1500 ms prints 1.5s.
                System.out.println( "\telapse time:" + (System.currentTimeMillis() - c) / 1000f + "s");
            }
        }
        System.out.println("total time:" + (System.currentTimeMillis() - start) / 1000f + "s");
    }

    public ImageUtil() {
    }

    /**
     * Lowest allowed ratio of short side to long side; e.g. 400x40 gives 0.1, below 0.3, so
     * resizeProcess returns -2.
     */
    private static float rateProcess           = 0.3f;           // 图片长宽比例太大或太小不处理
    private static int   maxWidth              = 200;            // 目标图片默认值
    private static int   maxHeight             = 200;            // 目标图片默认值
    /**
     * An image with both sides below max/smallRate is skipped; with the defaults, 200/3 is integer
     * division and gives 66.
     */
    private static int   smallRate             = 3;              // 缩写默认倍数
    private static float qualNum               = 0.80f;          // 输出质量
    /**
     * A source file whose byte length equals this value is treated as not an image; with the
     * default 0, empty files are rejected.
     */
    private static long  errorPicLength        = 0;              // 错误图片长度配置
    /**
     * Together with picLastOutput, this limits the bad-extension error to at most one log entry
     * per 10000 ms.
     */
    private static long  picOutputTimer        = 10000;
    private static long  picLastOutput         = 0;

    /**
     * 压缩，按配置的最大长高值压缩，要求同一主题模版下的图片最好等比例。<br>
     * 这种修正程序是防止图片很长或很高时变成一条缝看不到的情况，可能会拉开实际压缩的等比例
     */
    public static int resizeFix(String sourcePath) throws IOException {
        // The null destination makes resizeProcess use getDefaultDestPath.
        return resizeProcess(sourcePath, null, true);
    }

    public static int resizeFix(String sourcePath, String destPath) throws IOException {
        return resizeProcess(sourcePath, destPath, true);
    }

    /**
     * Passes compress=false, so no scaled file is written, but an image under both limits is still
     * copied, because that branch does not check the flag.
     */
    public static int resizeCheck(String sourcePath) throws IOException {
        return resizeProcess(sourcePath, null, false);
    }

    private static int resizeProcess(String sourcePath, String destPath, boolean compress) throws IOException {
        // The case-insensitive extension check only logs; processing continues whatever the
        // extension.
        if (!sourcePath.matches("(?i).*\\.jpg$") && !sourcePath.matches("(?i).*\\.gif$")
            && !sourcePath.matches("(?i).*\\.bmp$")) {
            long curtime = System.currentTimeMillis();
            long tdiff = curtime - picLastOutput;
            if (tdiff > picOutputTimer) {
                log.error("\t源文件应以“.jpg .bmp .gif”为扩展名！当前文件名：" + sourcePath);
                picLastOutput = curtime;
            }
        }

        if (destPath == null) {
            destPath = getDefaultDestPath(sourcePath);
        }
        Image image = getSourceImage(sourcePath);
        if (image == null) {
            log.error("\t获取图片文件错误！" + sourcePath);
            return -11; // 读取源文件错误
        }

        double oldWidth = (double) image.getWidth(null);
        double oldHeight = (double) image.getHeight(null);

        // 判断图片的长宽比例
        double ratePic = (oldWidth > oldHeight) ? (oldHeight / oldWidth) : (oldWidth / oldHeight);
        // ratePic is always short side over long side, so it lies in (0,1] regardless of
        // orientation.
        if (ratePic < rateProcess) {
            log.info("\t图片的长宽比例不适合压缩！" + sourcePath + " " + oldWidth + " " + oldHeight + " " + ratePic + "/"
                     + rateProcess);
            return -2; // 变形不处理
        }

        // 判断图片是不是很小，如果是则不处理
        if (oldWidth < (double) (maxWidth / smallRate) && oldHeight < (double) (maxHeight / smallRate)) {
            // maxWidth / smallRate is truncated before the cast, e.g. 200/3 = 66, so a 30x30 image
            // lands here and returns -3.
            log.info("\t图片太小不压缩！" + sourcePath + " " + oldWidth + " " + oldHeight + " " + ratePic + "/" + rateProcess);
            return -3;
        }

        int newWidth;
        int newHeight;
        // 图片小于最大长宽时直接复制
        if (oldWidth < maxWidth && oldHeight < maxHeight) {
            // Reached only when both sides are strictly below the limits; an image exactly at a
            // limit is still scaled.
            FileUtil.copyFile(sourcePath, destPath);
            log.debug(" 直接复制！" + destPath + " " + oldWidth + " " + oldHeight + " ");
            return 0;
        }

        // Compares the source aspect ratio with the box's. A negative value means the source is
        // relatively taller, so height is the binding limit. For a 200x200 box, 300x600 gives
        // 0.5-1 = -0.5 and becomes 100x200; 400x300 gives about 0.33 and becomes 200x150.
        double ratio = oldWidth / oldHeight - (double) maxWidth / (double) maxHeight;
        // 限制图片输出的大小
        if (ratio < 0.00) {
            // 按高压缩
            newWidth = (int) ((double) maxHeight * (oldWidth / oldHeight)); // 输出的宽
            newHeight = maxHeight; // 输出的高
        }
        else {
            // 按宽压缩
            newWidth = maxWidth; // 输出的宽
            // The int cast truncates, so the computed side can fall one pixel short of the exact
            // proportion.
            newHeight = (int) ((double) maxWidth * (oldHeight / oldWidth)); // 输出的高
        }
        //根据请求参数确定是否进行图片处理
        if(compress){
	        // Note the height-before-width argument order; a non-zero result (-12) is passed
	        // straight back instead of the 1/2 code.
	        int ic = imageCompress(image,newHeight,newWidth,destPath);
	        if(ic!=0){
	        	return ic;
	        }
        }

        // The 1/2 code repeats the branch choice above, so resizeCheck reports the same code
        // resizeFix would.
        if (ratio < 0.00) {
            log.debug(" 按高度压缩！" + destPath + " " + oldWidth + " " + oldHeight + " ");
            return 1;
        }
        else {
            log.debug(" 按宽度压缩！" + destPath + " " + oldWidth + " " + oldHeight + " ");
            return 2;
        }
    }
    /*
     * 文件压缩
     */
    private static int imageCompress(Image image,int newHeight,int newWidth,String destPath) throws IOException {
    	// Declared outside try so the finally block can close the stream on both success and
    	// failure.
    	FileOutputStream fos = null;
        try {
            // The scaled image is drawn onto a TYPE_INT_RGB buffer, which has no alpha channel, as
            // the JPEG writer needs.
            image = image.getScaledInstance(newWidth, newHeight, Image.SCALE_SMOOTH);
            BufferedImage destImage = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_RGB);
            destImage.getGraphics().drawImage(image, 0, 0, newWidth, newHeight, null);

            fos = new FileOutputStream(destPath); // 输出到文件流
            // Takes the first registered JPEG writer; if there is none, next() throws, and the
            // catch below turns that into -12.
            ImageWriter encoder = ImageIO.getImageWritersByFormatName("jpeg").next();
            ImageWriteParam param = encoder.getDefaultWriteParam();
            // Quality runs from 0 to 1.
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(qualNum);
            ImageOutputStream ios = ImageIO.createImageOutputStream(fos);
            encoder.setOutput(ios);
            encoder.write(null, new IIOImage(destImage, null, null), param);
            ios.close();
            encoder.dispose();
        } catch (Exception e) {
            log.error("图片压缩中压缩文件错误！" + e + " " + destPath);
            return -12; // 压缩目标文件错误
        } finally {
        	CloseUtil.closeOutputStream(fos);
        }
        return 0;
    }

    /**
     * 获取原图片的宽度
     */
    public static int getImageWidth(String sourcePath) throws IOException {
        // Returns 0 when the file is missing or unreadable, so 0 doubles as the failure value.
        int width = 0;
        Image sourceImage = getSourceImage(sourcePath);
        if (sourceImage != null) {
            width = sourceImage.getWidth(null);
        }
        return width;
    }

    public static int getImageHeight(String sourcePath) throws IOException {
        int height = 0;
        Image sourceImage = getSourceImage(sourcePath);
        if (sourceImage != null) {
            height = sourceImage.getHeight(null);
        }
        return height;
    }
    /**
     * 获取原图片的宽度和高度
     */
    public static double[] getImageWidthAndHeight(String sourcePath) throws IOException {
    	// On failure both entries stay 0.0; index 0 is width and index 1 is height.
    	double width = 0.00;
    	double height = 0.00;
      Image sourceImage = getSourceImage(sourcePath);
      if (sourceImage != null) {
          width = sourceImage.getWidth(null);
          height = sourceImage.getHeight(null);
      }
      return new double[] {width, height};
  }

    /**
     * Returns null for a missing file, a file whose length equals errorPicLength, a file ImageIO
     * cannot decode, or any Throwable. Messages go to stdout rather than the logger.
     */
    private static Image getSourceImage(String sourcePath) {
        Image sourceImage = null;
        try {
            File file = new File(sourcePath);
            if (!file.exists()) {
                System.out.println("\t图片压缩中原文件不存在！" + sourcePath);
            }
            else if (file.length() == errorPicLength) {
                System.out.println("\t图片压缩中原文件可能不是图片！" + sourcePath);
            }
            else {
                sourceImage = ImageIO.read(file); // 构造Image对象
            }
        } catch (Throwable e) {
            System.out.println("\t图片压缩中获取文件错误！" + e + " " + sourcePath);
        }
        return sourceImage;
    }

    public static String getDefaultDestPath(String sourcePath) {
        // Cuts at the last dot and appends _s.jpg, e.g. "a/Photo.JPG" becomes "a/Photo_s.jpg". A
        // path with no dot makes substring throw StringIndexOutOfBoundsException.
        return sourcePath.substring(0, sourcePath.lastIndexOf(".")) + "_s.jpg";
    }

    /**
     * Each setter changes static state read by every later resize call in the JVM.
     */
    public static void setErrorPicLength(long errorPicLength) {
        ImageUtil.errorPicLength = errorPicLength;
    }

    public static void setQualNum(float qualNum) {
        ImageUtil.qualNum = qualNum;
    }

    public static void setSmallRate(int smallRate) {
        ImageUtil.smallRate = smallRate;
    }

    public static void setRateProcess(float rateProcess) {
        ImageUtil.rateProcess = rateProcess;
    }

    public static void setMaxWidth(int maxWidth) {
        ImageUtil.maxWidth = maxWidth;
    }

    public static void setMaxHeight(int maxHeight) {
        ImageUtil.maxHeight = maxHeight;
    }

    public static void setPicOutputTimer(long picOutputTimer) {
        ImageUtil.picOutputTimer = picOutputTimer;
    }
    
    /**
     * 设置图片尺子为S原画
     */
    public static void setS(){
    	// Preset for size S: 250x240 box.
    	maxWidth = 250;
        maxHeight = 240;	
    }
    
    /**
     * 设置图片尺子为SS原画
     */
    public static void setSs(){
    	// Preset for size SS: 170x150 box.
    	maxWidth = 170;
        maxHeight = 150;
    }
}
