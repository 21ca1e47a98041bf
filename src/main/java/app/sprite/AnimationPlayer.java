/*
 * Parses a binary action file into images, per-image part rectangles, animations made of step
 * sequences, and frames, then draws the current step's frame on each draw call. load must run
 * first: it fills the arrays that selectSequence, draw and selectFrame index into, and it picks
 * animation 0. Each draw call advances a tick counter and moves to the next step once that step's
 * duration is reached, unless a hold or delay is active. It then paints every part of the step's
 * frame by cutting a region from its image. Files and images are looked up first in an optional
 * ResourcePack, then on the classpath under basePath, using static name-indexed caches shared by
 * all instances.
 */
package app.sprite;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimationPlayer {
    /**
     * Number of filled slots in imageNames and imageCache; the next cached image goes at this
     * index.
     */
    private static byte imageCount;
    /**
     * Number of filled slots in dataNames and dataCache; the next cached file goes at this index.
     */
    private static byte dataCount;
    /**
     * Static 25-slot caches shared by every player, matched by name, where slot i of a names array
     * pairs with slot i of its cache.
     */
    private static String[] imageNames = new String[25];
    private static Image[] imageCache = new Image[25];
    private static byte[][] dataCache = new byte[25][];
    private static String[] dataNames = new String[25];
    /**
     * Indexed by the image number that parts and each frame's imageIndices use.
     */
    private Image[] images;
    /**
     * parts[image][part] is the source rectangle of one part inside images[image].
     */
    private Rect[][] parts;
    private Animation[] animations;
    private SpriteFrame[] frames;
    private short imageTotal;
    private Animation currentAnimation;
    private Sequence currentSequence;
    private SpriteFrame currentFrame;
    /**
     * Kept across selectAnimation, so switching animation reuses this sequence number, clamped to
     * the new animation's range.
     */
    private byte sequenceIndex = 0;
    /**
     * Number of draw calls since the last step change, compared against the step's duration digit.
     */
    private byte frameTick = 0;
    /**
     * Position within currentSequence.steps, not an index into frames.
     */
    private byte frameIndex;
    private int tick = 0;
    private static boolean initialized = false;
    private static boolean debugMode = false;
    private static boolean mirrored = false;
    private byte lastFrameIndex = 0;
    private static String basePath = "/bys";
    /**
     * Images and data enter the static caches only while this is 0; load sets it to 1.
     */
    private static byte loading;

    private boolean playing = true;

    /**
     * While either of these is above zero, draw keeps the current step; each draw lowers both by
     * one, floored at 0.
     */
    private int holdTicks;
    private int delayTicks;

    /**
     * Reads the file in a fixed order: image count and names, animations, part rectangles per
     * image, then frames. Each read depends on the ones before it, so the layout must match
     * exactly. An exception midway leaves the remaining arrays as they were and only prints a
     * message.
     */
    public final void load(String actData, ResourcePack pack) {
        loading = 1;
        byte[] actBytes = loadData(actData, pack);
        if (actBytes != null) {
            try {
                ByteArrayInputStream stream = new ByteArrayInputStream(actBytes);
                DataInputStream out = new DataInputStream(stream);
                this.imageTotal = out.readShort();
                // An images array from an earlier load of the same image count is kept, and only
                // its null slots get loaded.
                if (this.images == null || this.images.length != this.imageTotal) {
                    this.images = new Image[this.imageTotal];
                }
                for (int i = 0; i < this.images.length; i++) {
                    // The name is read even when the slot is already filled, so the stream stays
                    // aligned with the fields that follow; the leading slash is what ResourcePack
                    // lookups expect.
                    String imagePath = "/" + out.readUTF();
                    if (this.images[i] == null) {
                        this.images[i] = loadImage(imagePath, pack);
                    }
                }
                this.animations = new Animation[out.readShort()];
                for (int i = 0; i < this.animations.length; i++) {
                    int seqCount = out.readShort();
                    this.animations[i] = new Animation();
                    this.animations[i].sequences = new Sequence[seqCount];
                    for (int j = 0; j < seqCount; j++) {
                        this.animations[i].sequences[j] = new Sequence(out.readShort());
                        Sequence sequence = this.animations[i].sequences[j];
                        for (int k = 0; k < sequence.steps.length; k++) {
                            sequence.steps[k] = out.readShort();
                        }
                    }
                }
                short[] partCount = new short[this.imageTotal];
                this.parts = new Rect[this.imageTotal][];
                for (int i = 0; i < this.imageTotal; i++) {
                    partCount[i] = out.readShort();
                    this.parts[i] = new Rect[partCount[i]];
                    for (int j = 0; j < partCount[i]; j++) {
                        this.parts[i][j] = new Rect();
                        // x, y and width are packed as three decimal groups of three digits
                        int z = out.readInt();
                        this.parts[i][j].regionX = (short) (z % 1000);
                        this.parts[i][j].regionY = (short) (z / 1000 % 1000);
                        this.parts[i][j].regionWidth = (short) (z / 1000000);
                        this.parts[i][j].regionHeight = out.readShort();
                    }
                }
                this.frames = new SpriteFrame[out.readShort()];
                for (int i = 0; i < this.frames.length; i++) {
                    int partCount2 = out.readShort();
                    this.frames[i] = new SpriteFrame(partCount2);
                    SpriteFrame frame = this.frames[i];
                    for (int p = 0; p < frame.count; p++) {
                        frame.offsetX[p] = out.readShort();
                        frame.offsetY[p] = out.readShort();
                        frame.transforms[p] = out.readByte();
                        frame.partIndices[p] = out.readShort();
                        frame.imageIndices[p] = out.readShort();
                    }
                    // A hit box is read only when the flag is true, while bounds are always read.
                    frame.hasHitBox = out.readBoolean();
                    if (frame.hasHitBox) {
                        frame.hitBox = new Rect();
                        frame.hitBox.regionX = out.readShort();
                        frame.hitBox.regionY = out.readShort();
                        frame.hitBox.regionWidth = out.readShort();
                        frame.hitBox.regionHeight = out.readShort();
                    }
                    frame.bounds.regionX = out.readShort();
                    frame.bounds.regionY = out.readShort();
                    frame.bounds.regionWidth = out.readShort();
                    frame.bounds.regionHeight = out.readShort();
                }
                out.close();
                stream.close();
            } catch (Exception localException1) {
                System.out.println(actData + "动作文件有问题");
            }
        } else {
            System.out.println(actData + "找不到文件");
        }
        // Runs even when reading failed: selectAnimation returns early if animations was never
        // built, and a missing frames array is caught below.
        selectAnimation(0);
        try {
            currentFrame = frames[0];
        } catch (Exception localException2) {
            System.out.println(0 + "数据有问题");
        }
    }
    /**
     * True once frameIndex reaches the last step, e.g. index 3 of a 4-step sequence; frameTick is
     * not checked, so the last step counts as finished as soon as it starts.
     */
    public final boolean isFinished(){
      if(frameIndex>=currentSequence.steps.length-1){
        return true;
      }
      return false;
    }
    /**
     * Advances the animation by one tick when playing, then draws the current step's frame at
     * (xPos, yPos); the frame is drawn even when paused.
     */
    public final void draw(Graphics g, int xPos, int yPos) {
        if (lastFrameIndex!=frameIndex)lastFrameIndex=frameIndex;
        if (currentSequence != null) {
            if (playing) {
                frameTick++;
                // frameIndex is not reset when the sequence changes; after switching from a 6-step
                // sequence at index 5 to a 3-step one, it would be out of range without this wrap.
                if (frameIndex > currentSequence.steps.length - 1) {
                    frameIndex = 0;
                }
                // each step holds the frame index in its hundreds and the duration in its last digit
                if (frameTick >= currentSequence.steps[frameIndex] % 10) {
                    if (holdTicks == 0 && delayTicks == 0) {
                        frameIndex++;
                    }
                    if (frameIndex > currentSequence.steps.length - 1) {
                        frameIndex = 0;
                    }
                    frameTick = 0;
                }
            }
            int frameIdx = currentSequence.steps[frameIndex] / 100;
            selectFrame(g, xPos, yPos, frameIdx);
        }
        // These counters count down on every call, even with no sequence or while paused.
        holdTicks--;
        delayTicks--;
        if (holdTicks < 0) {
            holdTicks = 0;
        }
        if (delayTicks < 0) {
            delayTicks = 0;
        }
    }

    /**
     * Draws each part of frames[index] at (xPos, yPos) plus the part's offset, cutting the
     * rectangle parts[imageIdx][partIdx] out of images[imageIdx].
     */
    private void selectFrame(Graphics g, int xPos, int yPos, int index) {
        currentFrame = frames[index];
        if (currentFrame != null && images != null) {
            for (short p = 0; p < currentFrame.count; p++) {
                short imageIdx = currentFrame.imageIndices[p];
                short partIdx = currentFrame.partIndices[p];
                byte transform = currentFrame.transforms[p];
                int drawX = xPos + currentFrame.offsetX[p];
                int drawY = yPos + currentFrame.offsetY[p];
                Rect part = parts[imageIdx][partIdx];
                Image image = images[imageIdx];
                short regionX = part.regionX;
                short regionY = part.regionY;
                short regionWidth = part.regionWidth;
                short regionHeight = part.regionHeight;
                // Parts whose image failed to load, or whose region lies outside the image, are
                // skipped, since drawRegion rejects regions beyond the source image.
                if (image != null && regionX + regionWidth <= image.getWidth()
                        && regionY + regionHeight <= image.getHeight() && regionX >= 0 && regionY >= 0) {
                    // transforms from 4 upwards rotate the region, swapping width and height
                    if (transform < 4) {
                        g.setClip(drawX, drawY, regionWidth, regionHeight);
                        g.clipRect(drawX, drawY, regionWidth, regionHeight);
                    } else {
                        g.setClip(drawX, drawY, regionHeight, regionWidth);
                        g.clipRect(drawX, drawY, regionHeight, regionWidth);
                    }
                    // An anchor of 0 is treated as top-left, so (drawX, drawY) is the transformed
                    // region's top-left corner.
                    g.drawRegion(image, regionX, regionY, regionWidth, regionHeight, transform, drawX, drawY, 0);
                    // Widens the clip again so later parts and other drawing are not cut to this
                    // part's rectangle.
                    g.setClip(0, 0, 400, 400);
                }
            }
        }
    }

    /**
     * Clamps the index into range, e.g. 9 with 4 animations becomes 3, then reapplies the current
     * sequenceIndex to the new animation.
     */
    private void selectAnimation(int index) {
        if (animations == null) {
            return;
        }
        if (index > animations.length - 1) {
            index = animations.length - 1;
        }
        if (index < 0) {
            index = 0;
        }
        currentAnimation = animations[index];
        selectSequence(sequenceIndex);
    }

    /**
     * selectAnimation first reselects the old sequence number, then selectSequence replaces it;
     * frameIndex and frameTick are left unchanged, and draw wraps frameIndex if it lies past the
     * new sequence's end.
     */
    public final void reset(int animIndex, int seqIndex) {
        selectAnimation(animIndex);
        this.selectSequence(seqIndex);
    }

    /**
     * Clamps like selectAnimation: 7 with 3 sequences selects 2, and a negative index selects 0.
     */
    private void selectSequence(int index) {
        if (index > currentAnimation.sequences.length - 1) {
            index = currentAnimation.sequences.length - 1;
        }
        if (index < 0) {
            index = 0;
        }
        this.sequenceIndex = (byte) index;
        this.currentSequence = currentAnimation.sequences[sequenceIndex];
    }

    /**
     * Tries the static cache first, then the pack, then the classpath at basePath + name, and
     * returns null if all of them fail. The name must start with "/" to match pack entries,
     * because ResourcePack.indexOf prefixes its stored names with a slash.
     */
    private static byte[] loadData(String name, ResourcePack pack) {
        try {
            for (int i = 0; i < dataCache.length; i++) {
                if (dataCache[i] != null && name.compareTo(dataNames[i]) == 0) {
                    return dataCache[i];
                }
            }
            byte[] data = null;
            if (pack != null) {
                data = pack.getData(name);
            }
            if (data == null) {
                data = readResource(basePath + name);
            }
            if (data != null) {
                // Bytes are added to the cache only while loading is 0.
                if (loading == 0) {
                    dataCache[dataCount] = data;
                    dataNames[dataCount] = name;
                    dataCount++;
                }

                // The capacity check comes after storing, so it only prints a message once the
                // last slot has been used.
                if (dataCount >= dataCache.length) {
                    System.out.println("当前地图npc的数量种类已经上线了" + dataCache.length);
                }
                return data;
            }
            return null;
        } catch (Exception localException) {
            System.out.println(name + "--里的数据有问题");
            localException.printStackTrace();
        }
        return null;
    }

    /**
     * An InputStream does not report its length, so the resource is read byte by byte to count it
     * first. Any failure, including a missing resource, prints a message and returns null.
     */
    private static byte[] readResource(String path) {
        try {
            // first pass only measures the resource length
            InputStream in = "o".getClass().getResourceAsStream(path);
            int count = 0;
            while (in.read() != -1) {
                count++;
            }
            byte[] data = new byte[count];
            in.close();
            in = "o".getClass().getResourceAsStream(path);
            new DataInputStream(in).readFully(data);
            in.close();

            return data;
        } catch (Exception localException) {
            System.out.println(path + "有问题(act)");
        }
        return null;
    }

    public final int getSequenceIndex() {
        return sequenceIndex;
    }

    /**
     * A linear search over the first imageCount names returns a cached image. Otherwise the pack
     * is tried, then Image.createImage on basePath + name, and the result may be null.
     */
    private static Image loadImage(String name, ResourcePack pack) {
        for (int i = 0; i < imageCount; i++)
            if (name.compareTo(imageNames[i]) == 0)
                return imageCache[i];
        imageNames[imageCount] = name;
        Image image = null;
        if (pack != null) {
            image = pack.getImage(name);
        }
        if (image == null) {
            try {
                image = Image.createImage(basePath + name);
            } catch (Exception localException) {
                System.out.println(""
                        + basePath + name + ":有问题(图片)");
            }
        }
        if (loading == 0) {
            imageCache[imageCount] = image;
            imageCount++;
        }
        return image;
    }
}
