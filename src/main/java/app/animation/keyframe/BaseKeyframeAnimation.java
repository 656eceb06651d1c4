/*
 * Keeps an ordered list of keyframes and a current progress. It finds the keyframe that holds that
 * progress and turns the position inside it into a linear or eased fraction. Subclasses then turn
 * a keyframe and a fraction into a value.
 */
package app.animation.keyframe;

import java.util.List;

import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.value.LottieValueCallback;

/**
 * Keyframe animation over a list of keyframes; the value at the current progress comes from the subclass.
 */
public abstract class BaseKeyframeAnimation<T> {
    private final List<Keyframe<T>> keyframes;
    protected LottieValueCallback<T> valueCallback;
    private float progress;

    public BaseKeyframeAnimation(List<Keyframe<T>> keyframes) {
        this.keyframes = keyframes;
    }

    public float getProgress() {
        return progress;
    }

    protected Keyframe<T> getCurrentKeyframe() {
        // Scans in list order and returns the first keyframe that contains progress, otherwise the
        // last keyframe; an empty list makes get(-1) throw.
        for (Keyframe<T> keyframe : keyframes) {
            if (keyframe.containsProgress(progress)) return keyframe;
        }
        return keyframes.get(keyframes.size() - 1);
    }

    float getLinearCurrentKeyframeProgress() {
        Keyframe<T> keyframe = getCurrentKeyframe();
        if (keyframe.isStatic()) return 0f;
        // Gives the fraction of the way through the keyframe: start 0.2, end 0.6 and progress 0.3
        // give 0.1 / 0.4 = 0.25.
        return (progress - keyframe.getStartProgress()) / (keyframe.getEndProgress() - keyframe.getStartProgress());
    }

    protected float getInterpolatedCurrentKeyframeProgress() {
        Keyframe<T> keyframe = getCurrentKeyframe();
        if (keyframe.isStatic() || keyframe.interpolator == null) return 0f;
        return keyframe.interpolator.getInterpolation(getLinearCurrentKeyframeProgress());
    }

    public abstract T getValue(Keyframe<T> keyframe, float progress);
}
