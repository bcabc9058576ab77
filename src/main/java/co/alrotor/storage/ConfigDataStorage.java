/*
 * Stores one ImmutableConfig as a JSON string in the app-private SharedPreferences file named
 * "publicPreferences", with a single shared Gson instance used for both writing and reading.
 * update serialises a config under one fixed key. current reads that key back and falls back to a
 * built-in JSON default when the key is missing or its stored text cannot be parsed. clear deletes
 * the key, so the next current call produces the default again. getInstance lazily creates one
 * object, so every caller shares the same preferences handle and Gson.
 */
package co.alrotor.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import co.alrotor.Alrotor;
import co.alrotor.domain.models.ImmutableConfig;
import co.alrotor.mapper.GsonMapper;

import com.google.gson.Gson;

/**
 * No parsed config is cached in memory. Each current call re-reads the stored string and parses it
 * again, so a value written by update is seen by the next read from any caller, at the cost of a
 * full JSON parse every time.
 */
public class ConfigDataStorage {

    /**
     * This is the single preferences key that update writes, current reads and clear removes.
     * Renaming it orphans any config already stored under the old key. Until update runs again,
     * current then returns the built-in default, because it finds no value under the new key.
     */
    private static final String CONFIG = "config";

    /**
     * This field is null until the first getInstance call and is never reset afterwards. Every
     * later call returns the same object, and with it the same preferences handle and Gson.
     */
    private static ConfigDataStorage instance;

    /**
     * Creation is lazy, so the context lookup in the constructor is deferred until the first call
     * rather than running at class load. The constructor has package visibility, so other classes
     * in this package can still build separate instances. Those instances would open the same
     * named preferences file.
     */
    public static ConfigDataStorage getInstance() {
        // Only the first call runs the constructor, and that call fails if Alrotor.getContext() is
        // not yet usable. Any later call skips construction and just returns the stored object.
        if (instance == null) instance = new ConfigDataStorage();
        return instance;
    }

    /**
     * This field initialiser runs before the constructor body and takes its Gson from the
     * GsonMapper singleton. Because update and current both go through this one object, whatever
     * adapters or settings that Gson carries apply equally to the JSON written and the JSON read
     * back. Swapping in a differently configured Gson could leave existing stored text unreadable,
     * which current would then treat by falling back to the default.
     */
    private Gson gson = GsonMapper.getInstance().getGsonMapper();
    /**
     * This handle is opened once in the constructor and reused by every update, current and clear
     * call. All reads and writes therefore target the same named file, and no method reopens it.
     */
    private SharedPreferences publicPreferences;

    /**
     * Needs Alrotor.getContext() to return a usable context when the first instance is built.
     */
    ConfigDataStorage() {
        // On Android, getSharedPreferences returns the same in-process object for the same file
        // name. Any other code opening "publicPreferences" therefore sees the values written here,
        // and this class sees values written by that code. MODE_PRIVATE limits the underlying file
        // to this application.
        publicPreferences = Alrotor.getContext().getSharedPreferences("publicPreferences", Context.MODE_PRIVATE);
    }

    /**
     * The whole config is replaced in one write. Fields are not merged with what was stored
     * before, so anything not present in the given object is gone after the call.
     */
    public void update(ImmutableConfig config) {
        // apply() updates the in-memory preferences at once and writes to disk in the background
        // without reporting success or failure. A current call made right afterwards in the same
        // process already sees the new JSON. A serialisation exception from toJson would propagate
        // before anything is written.
        publicPreferences.edit().putString(CONFIG, gson.toJson(config)).apply();
    }

    /**
     * The result comes from one of three paths. Stored text that parses is returned as parsed. A
     * missing key parses the built-in default. Stored text whose parse throws is logged, and the
     * same default is parsed instead. The default is never written back to preferences, so while
     * the key stays missing or unreadable, every call repeats the fallback parse.
     */
    public ImmutableConfig current() {
        // The null default separates "never written, or cleared" from any string that has been
        // stored. Only that null case takes the branch below. A stored but unreadable string
        // reaches the parse and is handled by the catch instead.
        String configValue = publicPreferences.getString(CONFIG, null);
        // Only an absent key triggers this replacement. Any stored string, even one that later
        // fails to parse, skips it and goes straight to the parse.
        if (configValue == null) {
            // The built-in default has a layout object with main "elapsed" and secondary
            // "additional", six boolean flags, and watchFace "classic". It also holds a
            // misconductCodes list of 41 entries: C1 to C7, R1 to R7 and T1 to T27. Each entry has
            // a code, a reason, a type of "yellow" or "red" and a secondYellow flag, which is true
            // only for R7 and T23. C entries also carry sinBin false, T entries carry teamOfficial
            // true, and R entries carry neither. The same literal appears again in the catch
            // block, so any edit here must be matched there.
            configValue = "{\n" +
                    "  \"layout\": {\n" +
                    "    \"main\": \"elapsed\",\n" +
                    "    \"secondary\": \"additional\"\n" +
                    "  },\n" +
                    "  \"automaticallyBeginHalfTime\": true,\n" +
                    "  \"recordGoalScorers\": true,\n" +
                    "  \"disableGPS\": false,\n" +
                    "  \"elapsedHalfTimerFromZero\": false,\n" +
                    "  \"showGoalOptions\": false,\n" +
                    "  \"playerNumberPicker\": false,\n" +
                    "  \"watchFace\": \"classic\",\n" +
                    "  \"misconductCodes\": [\n" +
                    "    {\n" +
                    "      \"code\": \"C1\",\n" +
                    "      \"reason\": \"Unsporting Behaviour\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"sinBin\": false\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"C2\",\n" +
                    "      \"reason\": \"Shows dissent by word or action\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"sinBin\": false\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"C3\",\n" +
                    "      \"reason\": \"Persistent infringement\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"sinBin\": false\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"C4\",\n" +
                    "      \"reason\": \"Delays the restart of play\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"sinBin\": false\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"C5\",\n" +
                    "      \"reason\": \"Fails to retreat required distance\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"sinBin\": false\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"C6\",\n" +
                    "      \"reason\": \"Enters the FOP without permission\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"sinBin\": false\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"C7\",\n" +
                    "      \"reason\": \"Leaves the FOP without permission\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"sinBin\": false\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"R1\",\n" +
                    "      \"reason\": \"Serious foul play\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"R2\",\n" +
                    "      \"reason\": \"Violent conduct\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"R3\",\n" +
                    "      \"reason\": \"Spitting\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"R4\",\n" +
                    "      \"reason\": \"Denies goal by hand\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"R5\",\n" +
                    "      \"reason\": \"DOGSO\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"R6\",\n" +
                    "      \"reason\": \"OFFINABUS\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"R7\",\n" +
                    "      \"reason\": \"Second Caution\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T1\",\n" +
                    "      \"reason\": \"Clearly/persistently not respecting the confines of their team’s technical area\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T2\",\n" +
                    "      \"reason\": \"Delaying the restart of play by their team\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T3\",\n" +
                    "      \"reason\": \"Deliberately entering the technical area of the opposing team (non-confrontational)\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T4\",\n" +
                    "      \"reason\": \"Dissent by word or action\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T5\",\n" +
                    "      \"reason\": \"Entering the referee review area (RRA)\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T6\",\n" +
                    "      \"reason\": \"Excessively showing the TV signal for a VAR ‘review’\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T7\",\n" +
                    "      \"reason\": \"Excessively/persistently gesturing for a red or yellow card\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T8\",\n" +
                    "      \"reason\": \"Gestures which show a clear lack of respect for the match officials(s) e.g. sarcastic clapping\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T9\",\n" +
                    "      \"reason\": \"Gesturing or acting in a provocative or inflammatory manner\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T10\",\n" +
                    "      \"reason\": \"Persistent unacceptable behaviour (including repeated warning offences)\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T11\",\n" +
                    "      \"reason\": \"Showing a lack of respect for the game\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T12\",\n" +
                    "      \"reason\": \"Throwing/kicking drinks bottles or other objects\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T13\",\n" +
                    "      \"reason\": \"Other\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T14\",\n" +
                    "      \"reason\": \"Delaying the restart of play by the opposing team\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T15\",\n" +
                    "      \"reason\": \"Deliberately leaving the technical area to show dissent or remonstrate with a Match Official\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T16\",\n" +
                    "      \"reason\": \"Deliberately leaving the technical to act in a provocative or inflammatory manner\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T17\",\n" +
                    "      \"reason\": \"Deliberately leaving the technical to enter the opposing technical area in an aggressive or confrontational manner\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T18\",\n" +
                    "      \"reason\": \"Deliberately throwing/kicking an object onto the field of play\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T19\",\n" +
                    "      \"reason\": \"Entering the field of play to confront a match official (including half time and full-time)\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T20\",\n" +
                    "      \"reason\": \"Entering the field of play to interfere with play, an opposing player or match official\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T21\",\n" +
                    "      \"reason\": \"Entering the video operation room (VOR)\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T22\",\n" +
                    "      \"reason\": \"Physical or aggressive behaviour (including biting and spitting)\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T23\",\n" +
                    "      \"reason\": \"Receiving a second caution in the same match\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": true,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T24\",\n" +
                    "      \"reason\": \"Using offensive, insulting or abusive language and/or gestures\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T25\",\n" +
                    "      \"reason\": \"Using unauthorised electronic or communication equipment and/or behaving in an appropriate manner as the result of using such equipment\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T26\",\n" +
                    "      \"reason\": \"Violent Conduct\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T27 \",\n" +
                    "      \"reason\": \"Other\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    }\n" +
                    "  ]\n" +
                    "}\n";
        }
        // The variable is left unassigned on purpose. The try assignment and the catch assignment
        // together guarantee it holds a value before the return, which the compiler checks.
        ImmutableConfig config;
        // The try wraps only the parse. It covers both the stored text and the default substituted
        // above, since by this point configValue may hold either.
        try {
            // Any Exception thrown while Gson builds the ImmutableConfig goes to the catch,
            // whether it is a JSON syntax problem or a failure while filling the object. Errors,
            // as opposed to Exceptions, are not caught and reach the caller.
            config = gson.fromJson(configValue, ImmutableConfig.class);
        } catch (Exception e) {
            // Stored config is unreadable, fall back to the built-in defaults
            Log.d("ConfigDataStorage", "Problem deserializing old config");
            // Only the local variable is replaced. The unreadable value stays stored under the
            // key, so each later current call parses it, fails and logs again until update or
            // clear changes it. The literal must stay identical to the one in the null branch, so
            // that a missing config and an unreadable one produce the same default.
            configValue = "{\n" +
                    "  \"layout\": {\n" +
                    "    \"main\": \"elapsed\",\n" +
                    "    \"secondary\": \"additional\"\n" +
                    "  },\n" +
                    "  \"automaticallyBeginHalfTime\": true,\n" +
                    "  \"recordGoalScorers\": true,\n" +
                    "  \"disableGPS\": false,\n" +
                    "  \"elapsedHalfTimerFromZero\": false,\n" +
                    "  \"showGoalOptions\": false,\n" +
                    "  \"playerNumberPicker\": false,\n" +
                    "  \"watchFace\": \"classic\",\n" +
                    "  \"misconductCodes\": [\n" +
                    "    {\n" +
                    "      \"code\": \"C1\",\n" +
                    "      \"reason\": \"Unsporting Behaviour\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"sinBin\": false\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"C2\",\n" +
                    "      \"reason\": \"Shows dissent by word or action\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"sinBin\": false\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"C3\",\n" +
                    "      \"reason\": \"Persistent infringement\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"sinBin\": false\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"C4\",\n" +
                    "      \"reason\": \"Delays the restart of play\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"sinBin\": false\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"C5\",\n" +
                    "      \"reason\": \"Fails to retreat required distance\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"sinBin\": false\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"C6\",\n" +
                    "      \"reason\": \"Enters the FOP without permission\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"sinBin\": false\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"C7\",\n" +
                    "      \"reason\": \"Leaves the FOP without permission\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"sinBin\": false\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"R1\",\n" +
                    "      \"reason\": \"Serious foul play\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"R2\",\n" +
                    "      \"reason\": \"Violent conduct\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"R3\",\n" +
                    "      \"reason\": \"Spitting\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"R4\",\n" +
                    "      \"reason\": \"Denies goal by hand\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"R5\",\n" +
                    "      \"reason\": \"DOGSO\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"R6\",\n" +
                    "      \"reason\": \"OFFINABUS\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"R7\",\n" +
                    "      \"reason\": \"Second Caution\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T1\",\n" +
                    "      \"reason\": \"Clearly/persistently not respecting the confines of their team’s technical area\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T2\",\n" +
                    "      \"reason\": \"Delaying the restart of play by their team\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T3\",\n" +
                    "      \"reason\": \"Deliberately entering the technical area of the opposing team (non-confrontational)\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T4\",\n" +
                    "      \"reason\": \"Dissent by word or action\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T5\",\n" +
                    "      \"reason\": \"Entering the referee review area (RRA)\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T6\",\n" +
                    "      \"reason\": \"Excessively showing the TV signal for a VAR ‘review’\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T7\",\n" +
                    "      \"reason\": \"Excessively/persistently gesturing for a red or yellow card\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T8\",\n" +
                    "      \"reason\": \"Gestures which show a clear lack of respect for the match officials(s) e.g. sarcastic clapping\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T9\",\n" +
                    "      \"reason\": \"Gesturing or acting in a provocative or inflammatory manner\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T10\",\n" +
                    "      \"reason\": \"Persistent unacceptable behaviour (including repeated warning offences)\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T11\",\n" +
                    "      \"reason\": \"Showing a lack of respect for the game\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T12\",\n" +
                    "      \"reason\": \"Throwing/kicking drinks bottles or other objects\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T13\",\n" +
                    "      \"reason\": \"Other\",\n" +
                    "      \"type\": \"yellow\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T14\",\n" +
                    "      \"reason\": \"Delaying the restart of play by the opposing team\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T15\",\n" +
                    "      \"reason\": \"Deliberately leaving the technical area to show dissent or remonstrate with a Match Official\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T16\",\n" +
                    "      \"reason\": \"Deliberately leaving the technical to act in a provocative or inflammatory manner\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T17\",\n" +
                    "      \"reason\": \"Deliberately leaving the technical to enter the opposing technical area in an aggressive or confrontational manner\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T18\",\n" +
                    "      \"reason\": \"Deliberately throwing/kicking an object onto the field of play\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T19\",\n" +
                    "      \"reason\": \"Entering the field of play to confront a match official (including half time and full-time)\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T20\",\n" +
                    "      \"reason\": \"Entering the field of play to interfere with play, an opposing player or match official\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T21\",\n" +
                    "      \"reason\": \"Entering the video operation room (VOR)\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T22\",\n" +
                    "      \"reason\": \"Physical or aggressive behaviour (including biting and spitting)\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T23\",\n" +
                    "      \"reason\": \"Receiving a second caution in the same match\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": true,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T24\",\n" +
                    "      \"reason\": \"Using offensive, insulting or abusive language and/or gestures\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T25\",\n" +
                    "      \"reason\": \"Using unauthorised electronic or communication equipment and/or behaving in an appropriate manner as the result of using such equipment\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T26\",\n" +
                    "      \"reason\": \"Violent Conduct\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"code\": \"T27 \",\n" +
                    "      \"reason\": \"Other\",\n" +
                    "      \"type\": \"red\",\n" +
                    "      \"secondYellow\": false,\n" +
                    "      \"teamOfficial\": true\n" +
                    "    }\n" +
                    "  ]\n" +
                    "}\n";
            // This second parse sits outside any try. If it throws, the exception leaves current
            // and reaches the caller, with no further fallback.
            config = gson.fromJson(configValue, ImmutableConfig.class);
        }
        // Each call builds a new object from the text, so two calls return distinct instances even
        // when the stored string has not changed. Callers that compare configs by reference will
        // see them as different.
        return config;
    }

    /**
     * This deletes only the config key and leaves any other entries in the "publicPreferences"
     * file untouched. The next current call finds no value and returns the parsed built-in
     * default.
     */
    public void clear() {
        // As in update, apply() changes the in-memory preferences at once and writes to disk in
        // the background without reporting a result.
        publicPreferences.edit().remove(CONFIG).apply();
    }
}
