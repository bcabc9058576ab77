/*
 * Formats the match minute as text such as "52'" or "90+2'", adding the minutes of earlier halves
 * and showing time beyond the current half's length as added time.
 */
package co.alrotor.util;

import co.alrotor.domain.models.ImmutableHalf;

import java.util.List;

public class MinuteOfPlayString {

    // Get playing minute (extra time aware)
    public static String generateMinuteOfPlayString(int minuteInHalf, int currentHalf, List<ImmutableHalf> halves){
        String minuteOfPlay;
        // currentHalf indexes halves directly, so an index outside the list throws.
        ImmutableHalf half = halves.get(currentHalf);
        long halfLengthMinutes = half.getLength() / 1000 / 60;
        int minutesPlayed = calcFirstMinuteOfHalf(currentHalf, halves);
        // A half that is not playing shows only the minutes before it, e.g. "45'" at the start of
        // a second half after a 45-minute first half.
        if(!half.isPlaying()){
            minuteOfPlay = "" + minutesPlayed;
        } else if(minuteInHalf > halfLengthMinutes){
            minuteOfPlay = "" + (minutesPlayed + halfLengthMinutes) + "+" + (minuteInHalf - halfLengthMinutes);
        } else {
            minuteOfPlay= "" + (minutesPlayed + minuteInHalf);
        }
        minuteOfPlay += "'";
        return minuteOfPlay;
    }

    // Sums the lengths in minutes of the played halves before the given half
    private static int calcFirstMinuteOfHalf(int currentHalf, List<ImmutableHalf> halfs) {
        if (currentHalf > 0) {
            int minutesPlayed = 0;
            for (int j = 0; j < halfs.size(); j++) {
                if (halfs.get(j).isPlaying() && j < currentHalf) {
                    minutesPlayed += (halfs.get(j).getLength() / 1000 / 60);
                }
            }
            return minutesPlayed;
        }
        return 0;
    }
}
