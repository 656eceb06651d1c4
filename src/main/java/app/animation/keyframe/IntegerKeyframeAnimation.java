/*
 * Produces integer values for a keyframe animation. A value callback may override each value;
 * otherwise the keyframe's start and end integers are interpolated by the eased fraction.
 */
package app.animation.keyframe;

import java.util.List;

import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.value.LottieValueCallback;

public class IntegerKeyframeAnimation extends BaseKeyframeAnimation<Integer> {
    public IntegerKeyframeAnimation(List<Keyframe<Integer>> list) {
        super(list);
    }

    /**
     * Returns the callback's value when a callback is set and returns non-null, else lerp(start,
     * end, progress); for example start 10, end 20 and progress 0.5 give 15.
     */
    public int getIntValue(Keyframe<Integer> keyframe, float progress) {
        Integer num;
        // Both ends are required even when a callback supplies the value.
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        // Read once into a local so the null check and the call use the same callback.
        LottieValueCallback<Integer> callback = this.valueCallback;
        // A null callback result counts as no override, so start and end are still interpolated.
        if (callback == null || (num = callback.getValueInternal(keyframe.startFrame, keyframe.endFrame, keyframe.startValue, keyframe.endValue, progress, getLinearCurrentKeyframeProgress(), getProgress())) == null) {
            // No callback value: interpolate between the keyframe's start and end values.
            return MiscUtils.lerp(keyframe.getStartValueInt(), keyframe.getEndValueInt(), progress);
        }
        return num;
    }

    public int getCurrentValue() {
        // Passes eased progress; the callback also gets linear progress.
        return getIntValue(getCurrentKeyframe(), getInterpolatedCurrentKeyframeProgress());
    }

    /**
     * Boxing bridge, so generic callers of getValue get the same result as getIntValue.
     */
    @Override 
    public Integer getValue(Keyframe<Integer> keyframe, float progress) {
        return getIntValue(keyframe, progress);
    }
}
