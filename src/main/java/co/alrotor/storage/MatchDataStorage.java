/*
 * Stores one match as JSON text under a single key in an app-private SharedPreferences file and
 * rebuilds it as an ImmutableMatch on request. A lazily created singleton holds the Gson mapper
 * and the preferences handle, both fetched once in the constructor, so every caller going through
 * getInstance shares the same file and mapping rules. Writing serializes the whole match and
 * overwrites the key, removing deletes the key, and reading parses the stored text back. Reading
 * falls back to a built-in default match whenever the key is absent or its text cannot be parsed.
 * No call order is required: a read before any write, or after a removal, yields the default.
 */
package co.alrotor.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import co.alrotor.Alrotor;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.mapper.GsonMapper;

import com.google.gson.Gson;

/**
 * Holds no parsed match in memory; each read re-parses the stored text, so every call to current
 * builds a new object from whatever text the file holds at that moment.
 */
public class MatchDataStorage {

    /**
     * Preference key for the stored JSON; update, current and clear all use this one key, so only
     * one match is kept at a time and each update replaces the previous one completely.
     */
    private static final String MATCH = "match";

    // Used when no match is stored or the stored one cannot be deserialized
    private static final String DEFAULT_MATCH = "{\n" +
            "  \"matchId\": \"default-match\",\n" +
            "  \"kickOffTime\": 1448394300,\n" +
            "  \"extraTimeAvailable\": true,\n" +
            "  \"penaltiesAvailable\": false,\n" +
            "  \"sinBinSystem\": \"none\",\n" +
            "  \"sinBinTimerLength\": 30000,\n" +
            "  \"extraTimeHalfLength\": 900000,\n" +
            "  \"matchFinished\": false,\n" +
            "  \"teams\": [\n" +
            "    {\n" +
            "      \"players\": [\n" +
            "        {\n" +
            "          \"name\": \"Courtois\",\n" +
            "          \"number\": \"13\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": true\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Azpilicueta \",\n" +
            "          \"number\": \"28\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": true\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Christensen \",\n" +
            "          \"number\": \"27\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": true\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Cahill\",\n" +
            "          \"number\": \"24\",\n" +
            "          \"captain\": true,\n" +
            "          \"starting\": true\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Zappacosta\",\n" +
            "          \"number\": \"21\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": true\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Fabregas\",\n" +
            "          \"number\": \"4\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": true\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"David Luiz\",\n" +
            "          \"number\": \"30\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": true\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Bakayoko\",\n" +
            "          \"number\": \"14\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": true\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Alonso \",\n" +
            "          \"number\": \"3\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": true\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Morata\",\n" +
            "          \"number\": \"9\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": true\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Hazard\",\n" +
            "          \"number\": \"10\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": true\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Caballero \",\n" +
            "          \"number\": \"1\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": false\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Rudiger\",\n" +
            "          \"number\": \"2\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": false\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Pedro\",\n" +
            "          \"number\": \"11\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": false\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Kenedy\",\n" +
            "          \"number\": \"16\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": false\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Willian\",\n" +
            "          \"number\": \"22\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": false\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Batshuayi \",\n" +
            "          \"number\": \"23\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": false\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Scott\",\n" +
            "          \"number\": \"36\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": false\n" +
            "        },\n" +
            "        {\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": false,\n" +
            "          \"number\": 1000,\n" +
            "          \"name\": \"Manager\",\n" +
            "          \"role\": \"manager\",\n" +
            "          \"teamOfficial\": true\n" +
            "        },\n" +
            "        {\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": false,\n" +
            "          \"number\": 1001,\n" +
            "          \"name\": \"Assistant Manager\",\n" +
            "          \"role\": \"assistantManager\",\n" +
            "          \"teamOfficial\": true\n" +
            "        },\n" +
            "        {\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": false,\n" +
            "          \"number\": 1002,\n" +
            "          \"name\": \"Coach\",\n" +
            "          \"role\": \"coach\",\n" +
            "          \"teamOfficial\": true\n" +
            "        },\n" +
            "        {\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": false,\n" +
            "          \"number\": 1003,\n" +
            "          \"name\": \"Physio\",\n" +
            "          \"role\": \"physio\",\n" +
            "          \"teamOfficial\": true\n" +
            "        }\n" +
            "      ],\n" +
            "      \"shortName\": \"CHE\",\n" +
            "      \"side\": \"home\",\n" +
            "      \"teamName\": \"Chelsea\",\n" +
            "      \"color\": \"#0000FF\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"players\": [\n" +
            "        {\n" +
            "          \"name\": \"Alisson\",\n" +
            "          \"number\": \"1\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": true\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Peres\",\n" +
            "          \"number\": \"25\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": true\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Fazio\",\n" +
            "          \"number\": \"20\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": true\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Jesus\",\n" +
            "          \"number\": \"5\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": true\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Kolarov\",\n" +
            "          \"number\": \"11\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": true\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Nainggolan\",\n" +
            "          \"number\": \"4\",\n" +
            "          \"captain\": true,\n" +
            "          \"starting\": true\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Gonalons\",\n" +
            "          \"number\": \"21\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": true\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Strootman\",\n" +
            "          \"number\": \"6\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": true\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Gerson\",\n" +
            "          \"number\": \"30\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": true\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Dzeko\",\n" +
            "          \"number\": \"9\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": true\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Perotti\",\n" +
            "          \"number\": \"8\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": true\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Pellegrini\",\n" +
            "          \"number\": \"7\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": false\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Moreno\",\n" +
            "          \"number\": \"15\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": false\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"De Rossi\",\n" +
            "          \"number\": \"16\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": false\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Under\",\n" +
            "          \"number\": \"17\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": false\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Florenzi\",\n" +
            "          \"number\": \"24\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": false\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"Skorupski\",\n" +
            "          \"number\": \"28\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": false\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"El Shaarawy\",\n" +
            "          \"number\": \"92\",\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": false\n" +
            "        },\n" +
            "        {\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": false,\n" +
            "          \"number\": 1000,\n" +
            "          \"name\": \"Manager\",\n" +
            "          \"role\": \"manager\",\n" +
            "          \"teamOfficial\": true\n" +
            "        },\n" +
            "        {\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": false,\n" +
            "          \"number\": 1001,\n" +
            "          \"name\": \"Assistant Manager\",\n" +
            "          \"role\": \"assistantManager\",\n" +
            "          \"teamOfficial\": true\n" +
            "        },\n" +
            "        {\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": false,\n" +
            "          \"number\": 1002,\n" +
            "          \"name\": \"Coach\",\n" +
            "          \"role\": \"coach\",\n" +
            "          \"teamOfficial\": true\n" +
            "        },\n" +
            "        {\n" +
            "          \"captain\": false,\n" +
            "          \"starting\": false,\n" +
            "          \"number\": 1003,\n" +
            "          \"name\": \"Physio\",\n" +
            "          \"role\": \"physio\",\n" +
            "          \"teamOfficial\": true\n" +
            "        }\n" +
            "      ],\n" +
            "      \"shortName\": \"ROM\",\n" +
            "      \"side\": \"away\",\n" +
            "      \"teamName\": \"Roma\",\n" +
            "      \"color\": \"#FF0000\"\n" +
            "    }\n" +
            "  ],\n" +
            "  \"halves\": [\n" +
            "    {\n" +
            "      \"eventName\": \"Half\",\n" +
            "      \"name\": \"First Half\",\n" +
            "      \"playing\": true,\n" +
            "      \"length\": 2700000,\n" +
            "      \"isExtraTime\": false\n" +
            "    },\n" +
            "    {\n" +
            "      \"eventName\": \"Half\",\n" +
            "      \"name\": \"Half Time\",\n" +
            "      \"playing\": false,\n" +
            "      \"length\": 900000,\n" +
            "      \"isExtraTime\": false\n" +
            "    },\n" +
            "    {\n" +
            "      \"eventName\": \"Half\",\n" +
            "      \"name\": \"Second Half\",\n" +
            "      \"playing\": true,\n" +
            "      \"length\": 2700000,\n" +
            "      \"isExtraTime\": false\n" +
            "    }\n" +
            "  ]\n" +
            "}\n";

    /**
     * Created on the first getInstance call and then reused for the life of the process; nothing
     * here resets it, so the Gson and preferences handle chosen at first creation stay in use.
     */
    private static MatchDataStorage instance;

    /**
     * Used for both toJson in update and fromJson in current, so text written through this
     * instance is read back with the same mapping rules that wrote it.
     */
    private Gson gson;
    /**
     * Handle to the file named publicPreferences; it is the only persistent store this class reads
     * or writes.
     */
    private SharedPreferences publicPreferences;

    /**
     * Builds the instance on the first call only and returns that same object on every later call,
     * so through this method the constructor, and the context lookup inside it, run once.
     */
    public static MatchDataStorage getInstance() {
        if (instance == null) {
            instance = new MatchDataStorage();
        }
        // Callers receive the shared object, so every match written through it lands in the same
        // preferences file and key.
        return instance;
    }

    /**
     * Package-private, so code outside co.alrotor.storage goes through getInstance; code in this
     * package can still create separate instances over the same preferences file.
     */
    MatchDataStorage() {
        // Taken from the GsonMapper singleton, so stored text is written and read with that
        // mapper's settings rather than those of a default Gson.
        gson = GsonMapper.getInstance().getGsonMapper();
        // Requires the application context from Alrotor to exist when the first instance is built,
        // since a null context here throws when getSharedPreferences is called on it. MODE_PRIVATE
        // keeps the file readable only by this app, whatever its name suggests.
        publicPreferences = Alrotor.getContext().getSharedPreferences("publicPreferences",
                Context.MODE_PRIVATE);
    }

    /**
     * Serializes the entire match and overwrites any earlier value under the key; there is no
     * merge with what was stored, so a caller changing one field must pass the full updated match.
     */
    public void update(ImmutableMatch match) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following current call in the same process already sees this value, while a failed
        // disk write is not reported back to the caller.
        publicPreferences.edit().putString(MATCH, gson.toJson(match)).apply();
    }

    /**
     * Returns the stored match, or the default one when nothing is stored or parsing fails. For
     * example, right after clear the key is gone, getString returns null, the default text is
     * chosen, and the result holds the two default teams and the three default periods: two
     * playing halves with a non-playing break between them.
     */
    public ImmutableMatch current() {
        // Passing null as the fallback lets the next check tell a missing key apart from any text
        // that was actually stored.
        String match = publicPreferences.getString(MATCH, null);
        if (match == null) {
            // The default text is then parsed by the same call as stored text, so it goes through
            // the same Gson mapping as a saved match would.
            match = DEFAULT_MATCH;
        }

        // Declared outside the try so that both the normal parse and the fallback assign the one
        // variable returned at the end.
        ImmutableMatch matchModel;
        try {
            // Any exception from parsing, not only a JSON syntax error, leads to the fallback;
            // stored text that no longer maps onto ImmutableMatch therefore yields the default
            // instead of failing the caller.
            matchModel = gson.fromJson(match, ImmutableMatch.class);
        } catch (Exception e) {
            // Only logs at debug level and leaves the unparsable text stored under the key, so
            // each later current call fails the same way and returns the default again until
            // update or clear replaces or removes that text.
            Log.d("MatchDataStorage", "Problem deserializing old match");
            // The default text is parsed again here; this call sits inside the catch block with no
            // handler of its own, so an exception thrown by it reaches the caller of current.
            matchModel = gson.fromJson(DEFAULT_MATCH, ImmutableMatch.class);
        }
        // The returned object comes from a fresh parse, so it is not the same instance that an
        // earlier update serialized, even when its contents match.
        return matchModel;
    }

    /**
     * Removes only the match key, leaving any other entries in the same preferences file in place;
     * the next current call then finds no text and returns the default match.
     */
    public void clear() {
        // As with update, apply makes the removal visible in memory at once and writes it to disk
        // in the background, so a read straight after this call already sees the key as gone.
        publicPreferences.edit().remove(MATCH).apply();
    }
}
