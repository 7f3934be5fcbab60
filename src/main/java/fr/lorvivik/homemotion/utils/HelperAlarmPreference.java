/*
 * Reads and writes the app's settings through PreferencesHelper, each under its own key and with a
 * default for the unset case, and stores three kinds of scenario: alarm, light and shutters. Each
 * scenario is saved as Gson JSON under its own key, while a string array per kind lists those keys
 * in insertion order. Adding writes the JSON and then appends the key; removing deletes the JSON
 * and then drops the key; the list getters walk the array and decode each entry. The three kinds
 * repeat the same steps with their own constants and types.
 */
package fr.lorvivik.homemotion.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.model.DataScenarioAlarme;
import fr.lorvivik.homemotion.model.DataScenarioLumiere;
import fr.lorvivik.homemotion.model.DataScenarioVolets;
import fr.lorvivik.homemotion.model.Version;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class HelperAlarmPreference {

    private static final String IS_LOCAL = "is_local";
    private static final String TUTORIEL = "tutoriel";

    private static final String TUTORIEL_VISIDOM = "tutoriel_visidom";
    private static final String TAG = "HelperAlarmPreference";

    private static final String LOCAL_UNSECUREPORT = "cle_local_unsecureport";
    private static final String FIRST_START = "cle_firststart";
    private static final String MODE_DEMO = "cle_mode_demo";
    private static final String LOCAL_NAME = "cle_local_name";
    private static final String DISTANT_NAME = "cle_distant_name";
    private static final String SECUREMODE = "cle_securemode";
    private static final String LANGUE = "cle_langue";
    private static final String SOUS_DOMAINE = "cle_sous_domaine";

    private static final String CARD_AUTH = "cle_card_auth";
    private static final String CARD_CODE_SESSION = "card_code_session";

    /**
     * Ports used when no port is stored: 443 in secure mode and 80 otherwise.
     */
    private static final String DEFAULT_SECURE_PORT = "443";
    private static final String DEFAULT_UNSECURE_PORT = "80";

    private static final String LOGIN_USER = "login";

    private static final String VERSION_MAJOR = "cle_version_major";
    private static final String VERSION_MINOR = "cle_version_minor";

    /**
     * Key of the index array that lists every stored alarm scenario key; the format below builds
     * each scenario's own key from its id.
     */
    private static final String SCENARIO_ALARME_ARRAY = "scenario_alarme_array";
    private static final String FORMAT_SCENARIO_ALARME = "scenario_alarme_%s";

    private static final String SCENARIO_LUMIERE_ARRAY = "scenario_lumiere_array";
    private static final String FORMAT_SCENARIO_LUMIERE = "scenario_lumiere_%s";

    private static final String SCENARIO_VOLETS_ARRAY = "scenario_volets_array";
    private static final String FORMAT_SCENARIO_VOLETS = "scenario_volets_%s";


    public static void setCardCodeSession(Context context, String codeSession) {
        PreferencesHelper.putString(context, CARD_CODE_SESSION, codeSession);
    }

    public static void setFirstStart(Context context, boolean isFirstStart) {
        PreferencesHelper.putBoolean(context, FIRST_START, isFirstStart);
    }

    public static void setModeDemo(Context context, boolean isModeDemo) {
        PreferencesHelper.putBoolean(context, MODE_DEMO, isModeDemo);
    }

    public static boolean isModeDemo(Context context) {
        // Demo mode counts as on until false is stored, since the default is true.
        return PreferencesHelper.getBoolean(context, MODE_DEMO, true);
    }

    public static void setLocalName(Context context, String name) {
        PreferencesHelper.putString(context, LOCAL_NAME, name);
    }

    public static String getLocalName(Context context) {
        // Falls back to a string resource, so an unset local name is empty only if that resource
        // is.
        return PreferencesHelper.getString(context, LOCAL_NAME, context.getString(R.string.settings_default_local_name));
    }

    public static void setLocalUnsecurePort(Context context, String localUnsecurePort) {
        PreferencesHelper.putString(context, LOCAL_UNSECUREPORT, localUnsecurePort);
    }

    public static String getLocalUnsecurePort(Context context) {
        return PreferencesHelper.getString(context, LOCAL_UNSECUREPORT, DEFAULT_UNSECURE_PORT);
    }

    public static void setDistantName(Context context, String name) {
        PreferencesHelper.putString(context, DISTANT_NAME, name);
    }

    public static String getDistantName(Context context) {
        // An unset distant name reads as "", which isConfigured treats as missing.
        return PreferencesHelper.getString(context, DISTANT_NAME, "");
    }

    public static void setSousDomaine(Context context, String sousDomaine) {
        PreferencesHelper.putString(context, SOUS_DOMAINE, sousDomaine);
    }

    public static String getSousDomaine(Context context) {
        return PreferencesHelper.getString(context, SOUS_DOMAINE, "");
    }

    public static void setSecureMode(Context context, boolean isSecureMode) {
        PreferencesHelper.putBoolean(context, SECUREMODE, isSecureMode);
    }

    public static void setLoginUser(Context context, String login) {
        PreferencesHelper.putString(context, LOGIN_USER, login);
    }

    public static String getLoginUser(Context context) {
        return PreferencesHelper.getString(context, LOGIN_USER, "");
    }

    public static boolean isSecureMode(Context context) {
        // Plain mode is the default, so getDistantPort gives "80" until secure mode is stored.
        return PreferencesHelper.getBoolean(context, SECUREMODE, false);
    }

    public static void setIsLocal(Context context, boolean isLocal) {
        PreferencesHelper.putBoolean(context, IS_LOCAL, isLocal);
    }

    public static boolean getIsLocal(Context context) {
        return PreferencesHelper.getBoolean(context, IS_LOCAL, false);
    }

    public static boolean isFirstStart(Context context) {
        // True until setFirstStart(false) is stored; isConfigured needs it false.
        return PreferencesHelper.getBoolean(context, FIRST_START, true);
    }

    public static String getDistantPort(Context context) {
        // Not stored: derived from the secure flag, so secure mode gives "443" and plain mode
        // "80".
        return isSecureMode(context) ? DEFAULT_SECURE_PORT : DEFAULT_UNSECURE_PORT;
    }

    public static boolean mustShowTutorielVisidom(Context context) {
        return PreferencesHelper.getBoolean(context, TUTORIEL_VISIDOM, true);
    }

    public static void showTutorielVisidom(Context context, boolean mustShowTutoriel) {
        PreferencesHelper.putBoolean(context, TUTORIEL_VISIDOM, mustShowTutoriel);
    }

    public static boolean mustShowTutoriel(Context context) {
        // Both tutorial flags default to true, so each tutorial shows until false is stored.
        return PreferencesHelper.getBoolean(context, TUTORIEL, true);
    }

    public static void showTutoriel(Context context, boolean mustShowTutoriel) {
        PreferencesHelper.putBoolean(context, TUTORIEL, mustShowTutoriel);
    }

    public static void setCardAuth(Context context, String json) {
        PreferencesHelper.putString(context, CARD_AUTH, json);
    }

    public static String getCardAuth(Context context) {
        // With nothing stored, the default JSON is rebuilt from CodeTable.CODE_TABLE on each call.
        return PreferencesHelper.getString(context, CARD_AUTH, CodeTable.toJson(CodeTable.CODE_TABLE));
    }

    public static void setLangue(Context context, String langue) {
        PreferencesHelper.putString(context, LANGUE, langue);
    }

    public static String getLangue(Context context) {
        return PreferencesHelper.getString(context, LANGUE, "");
    }

    public static boolean isConfigured(Context context) {
        boolean isFirstStart = isFirstStart(context);
        String localName = getLocalName(context);
        String distantName = getDistantName(context);
        String sousDomaine = getSousDomaine(context);

        // Needs first start to be over and either a local name or both a distant name and a
        // sub-domain. With first start false, an empty local name, distant name "box" and an empty
        // sub-domain, the result is false; adding sub-domain "abc" makes it true.
        return (!isFirstStart && (!TextUtils.isEmpty(localName) || (!TextUtils.isEmpty(distantName) && !TextUtils.isEmpty(sousDomaine))));
    }

    public static void setVersion(Context context, Version version) {
        // Major and minor go under separate int keys; getVersion rebuilds the pair from both.
        PreferencesHelper.putInt(context, VERSION_MAJOR, version.getMajor());
        PreferencesHelper.putInt(context, VERSION_MINOR, version.getMinor());
    }

    public static Version getVersion(Context context) {
        // Each part defaults to 0, so a version never stored reads as major 0, minor 0.
        int major = PreferencesHelper.getInt(context, VERSION_MAJOR, 0);
        int minor = PreferencesHelper.getInt(context, VERSION_MINOR, 0);
        return new Version(major, minor);
    }

    public static List<DataScenarioAlarme> getScenariosAlarmes(Context context) {
        // A null context gives an empty list; otherwise results follow the index array's order,
        // skipping keys whose JSON entry is missing.
        List<DataScenarioAlarme> dataScenarios = new ArrayList<>();
        if (context != null) {
            String[] array = PreferencesHelper.getStringArray(context, SCENARIO_ALARME_ARRAY);
            for (String key : array) {
                DataScenarioAlarme scenarioAlarme = getScenarioAlarmes(context, key);
                if (scenarioAlarme != null) {
                    dataScenarios.add(scenarioAlarme);
                }
            }
        }
        return dataScenarios;
    }

    private static DataScenarioAlarme getScenarioAlarmes(Context context, String key) {
        DataScenarioAlarme scenario = null;
        if (!TextUtils.isEmpty(key)) {
            // The null default separates a missing entry from a stored string; an empty key
            // returns null without reading anything.
            String dataJsonScenario = PreferencesHelper.getString(context, key, null);
            if (dataJsonScenario != null) {
                Gson gson = new Gson();
                scenario = gson.fromJson(dataJsonScenario, DataScenarioAlarme.class);
            }
        }
        return scenario;
    }


    /**
     * With id "7" the key is "scenario_alarme_7"; a null id gives "", which add and remove then
     * ignore.
     */
    public static String getKeyForAlarme(String id) {
        return id != null ? String.format(Locale.getDefault(),

                FORMAT_SCENARIO_ALARME, id) : "";
    }

    public static void addScenarioAlarmes(Context context, String key, DataScenarioAlarme dataScenarioAlarme) {
        // An empty key or a null scenario does nothing. Writing to an existing key overwrites its
        // JSON and leaves the index unchanged, so no key is listed twice.
        if (!TextUtils.isEmpty(key) && dataScenarioAlarme != null) {
            Gson gson = new Gson();
            PreferencesHelper.putString(context, key, gson.toJson(dataScenarioAlarme, DataScenarioAlarme.class));
            // The JSON is written before the key is indexed, so by the time the key is listed its
            // entry exists.
            addKeyScenarioAlarme(context, key);
        }
    }

    public static void removeScenarioAlarmes(Context context, String key) {
        if (!TextUtils.isEmpty(key)) {
            // The entry is removed before its key leaves the index.
            PreferencesHelper.remove(context, key);
            removeKeyScenarioAlarme(context, key);
        }
    }


    public static void removeScenariosAlarmes(Context context) {
        if (context != null) {
            // The loop walks the array read once here; each removal rewrites the stored index but
            // not this local copy, so every key read at the start is visited.
            String[] array = PreferencesHelper.getStringArray(context, SCENARIO_ALARME_ARRAY);
            for (String key : array) {
                removeScenarioAlarmes(context, key);
            }
        }
    }


    private static void addKeyScenarioAlarme(Context context, String key) {
        if (!TextUtils.isEmpty(key) && context != null) {
            // Appending only when the key is absent keeps the index free of duplicates: ["a"] plus
            // "b" gives ["a","b"], while adding "a" again leaves it as it is.
            String[] array = PreferencesHelper.getStringArray(context, SCENARIO_ALARME_ARRAY);
            boolean exists = false;
            for (String string : array) {
                if (string.equals(key)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                // Copy into an array one slot longer and put the new key last, keeping insertion
                // order.
                String[] newArray = new String[array.length + 1];
                System.arraycopy(array, 0, newArray, 0, array.length);
                newArray[newArray.length - 1] = key;
                PreferencesHelper.putStringArray(context, SCENARIO_ALARME_ARRAY, newArray);
            }
        }
    }

    /**
     * Rebuilds the array one slot shorter; ["a","b","c"] without "b" becomes ["a","c"]. The length
     * check stops copying once the shorter array is full. An array without the key, empty or not,
     * is left as it is.
     */
    private static void removeKeyScenarioAlarme(Context context, String key) {
        if (!TextUtils.isEmpty(key) && context != null) {
            String[] array = PreferencesHelper.getStringArray(context, SCENARIO_ALARME_ARRAY);
            if (array != null && Arrays.asList(array).contains(key)) {
                String[] newArray = new String[array.length - 1];

                int index = 0;
                for (String element : array) {
                    if (!element.equals(key) && newArray.length > index) {
                        newArray[index] = element;
                        index++;
                    }
                }
                PreferencesHelper.putStringArray(context, SCENARIO_ALARME_ARRAY, newArray);

            }
        }
    }


    /**** volets ****/


    public static List<DataScenarioVolets> getScenariosVolets(Context context) {
        List<DataScenarioVolets> dataScenarios = new ArrayList<>();
        if (context != null) {
            String[] array = PreferencesHelper.getStringArray(context, SCENARIO_VOLETS_ARRAY);
            for (String key : array) {
                DataScenarioVolets scenarioVolets = getScenarioVolets(context, key);
                if (scenarioVolets != null) {
                    dataScenarios.add(scenarioVolets);
                }
            }
        }
        return dataScenarios;
    }

    /**
     * Returns the first shutter scenario in index order whose mIsSelected flag is set, or null
     * when none is set or none is stored.
     */
    public static DataScenarioVolets getScenarioVoletsSelected(Context context) {
        List<DataScenarioVolets> dataScenario = getScenariosVolets(context);
        for (DataScenarioVolets dataScenarioVolets : dataScenario) {
            if (dataScenarioVolets.mIsSelected) {
                return dataScenarioVolets;
            }
        }
        return null;
    }

    public static DataScenarioLumiere getScenarioLumiereSelected(Context context) {
        // Same search over the light scenarios; a null context gives an empty list and so a null
        // result.
        List<DataScenarioLumiere> dataScenario = getScenariosLumiere(context);

        for (DataScenarioLumiere dataScenarioLumiere : dataScenario) {
            if (dataScenarioLumiere.mIsSelected) {
                return dataScenarioLumiere;
            }
        }
        return null;
    }


    private static DataScenarioVolets getScenarioVolets(Context context, String key) {
        DataScenarioVolets scenario = null;
        if (!TextUtils.isEmpty(key)) {
            // Same decoding as for alarms: a missing entry or an empty key gives null, and
            // getScenariosVolets skips it.
            String dataJsonScenario = PreferencesHelper.getString(context, key, null);
            if (dataJsonScenario != null) {
                Gson gson = new Gson();
                scenario = gson.fromJson(dataJsonScenario, DataScenarioVolets.class);
            }
        }
        return scenario;
    }


    /**
     * With id "3" the key is "scenario_volets_3"; a null id gives "", which add and remove ignore.
     */
    public static String getKeyForVolets(String id) {
        return id != null ? String.format(Locale.getDefault(),

                FORMAT_SCENARIO_VOLETS, id) : "";
    }

    public static void addScenarioVolets(Context context, String key, DataScenarioVolets dataScenarioVolets) {
        // Same rules as for alarms: the JSON is written first, then the key is appended only if
        // absent.
        if (!TextUtils.isEmpty(key) && dataScenarioVolets != null) {
            Gson gson = new Gson();
            PreferencesHelper.putString(context, key, gson.toJson(dataScenarioVolets, DataScenarioVolets.class));
            addKeyScenarioVolets(context, key);
        }
    }


    public static void removeScenarioVolets(Context context, String key) {
        if (!TextUtils.isEmpty(key)) {
            PreferencesHelper.remove(context, key);
            removeKeyScenarioVolets(context, key);
        }
    }


    public static void removeScenariosVolets(Context context) {
        if (context != null) {
            // Walks the index read once here, removing each entry and then its key.
            String[] array = PreferencesHelper.getStringArray(context, SCENARIO_VOLETS_ARRAY);
            for (String key : array) {
                removeScenarioVolets(context, key);
            }
        }
    }


    private static void addKeyScenarioVolets(Context context, String key) {

        if (!TextUtils.isEmpty(key) && context != null) {
            String[] array = PreferencesHelper.getStringArray(context, SCENARIO_VOLETS_ARRAY);
            boolean exists = false;
            for (String string : array) {
                if (string.equals(key)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                String[] newArray = new String[array.length + 1];
                System.arraycopy(array, 0, newArray, 0, array.length);
                newArray[newArray.length - 1] = key;
                PreferencesHelper.putStringArray(context, SCENARIO_VOLETS_ARRAY, newArray);
            }
        }
    }

    private static void removeKeyScenarioVolets(Context context, String key) {
        if (!TextUtils.isEmpty(key) && context != null) {
            String[] array = PreferencesHelper.getStringArray(context, SCENARIO_VOLETS_ARRAY);
            if (array != null && Arrays.asList(array).contains(key)) {
                // The key was found, so the array holds at least one element; the result is one
                // slot shorter, with the key left out and order kept.
                String[] newArray = new String[array.length - 1];
                if (array.length > 0) {
                    int index = 0;
                    for (String element : array) {
                        if (!element.equals(key) && newArray.length > index) {
                            newArray[index] = element;
                            index++;
                        }
                    }
                }
                PreferencesHelper.putStringArray(context, SCENARIO_VOLETS_ARRAY, newArray);
            }
        }
    }


    /**
     * Same walk as for the other kinds: index order, missing entries skipped, empty list for a
     * null context.
     */
    public static List<DataScenarioLumiere> getScenariosLumiere(Context context) {
        List<DataScenarioLumiere> dataScenarios = new ArrayList<>();
        if (context != null) {
            String[] array = PreferencesHelper.getStringArray(context, SCENARIO_LUMIERE_ARRAY);
            for (String key : array) {
                DataScenarioLumiere scenarioLumiere = getScenarioLumiere(context, key);
                if (scenarioLumiere != null) {
                    dataScenarios.add(scenarioLumiere);
                }
            }
        }
        return dataScenarios;
    }

    private static DataScenarioLumiere getScenarioLumiere(Context context, String key) {
        DataScenarioLumiere scenario = null;
        if (!TextUtils.isEmpty(key)) {
            String dataJsonScenario = PreferencesHelper.getString(context, key, null);
            if (dataJsonScenario != null) {
                Gson gson = new Gson();
                scenario = gson.fromJson(dataJsonScenario, DataScenarioLumiere.class);
            }
        }
        return scenario;
    }


    /**
     * With id "12" the key is "scenario_lumiere_12"; a null id gives "", which add and remove
     * ignore.
     */
    public static String getKeyForLumiere(String id) {
        return id != null ? String.format(Locale.getDefault(),

                FORMAT_SCENARIO_LUMIERE, id) : "";
    }

    public static void addScenarioLumiere(Context context, String key, DataScenarioLumiere dataScenarioLumiere) {
        // An empty key or a null scenario does nothing; re-adding a key overwrites its JSON
        // without listing the key twice.
        if (!TextUtils.isEmpty(key) && dataScenarioLumiere != null) {
            Gson gson = new Gson();
            PreferencesHelper.putString(context, key, gson.toJson(dataScenarioLumiere, DataScenarioLumiere.class));
            addKeyScenarioLumiere(context, key);
        }
    }


    public static void removeScenarioLumiere(Context context, String key) {
        if (!TextUtils.isEmpty(key)) {
            PreferencesHelper.remove(context, key);
            removeKeyScenarioLumiere(context, key);
        }
    }


    public static void removeScenariosLumiere(Context context) {
        if (context != null) {
            String[] array = PreferencesHelper.getStringArray(context, SCENARIO_LUMIERE_ARRAY);
            for (String key : array) {
                // Unlike the other kinds, only keys whose JSON entry still decodes to a scenario
                // are removed; a listed key with no entry stays in the light index.
                if (getScenarioLumiere(context, key) != null) {
                    removeScenarioLumiere(context, key);
                }
            }
        }
    }

    private static void addKeyScenarioLumiere(Context context, String key) {

        if (!TextUtils.isEmpty(key) && context != null) {
            String[] array = PreferencesHelper.getStringArray(context, SCENARIO_LUMIERE_ARRAY);
            boolean exists = false;
            for (String string : array) {
                if (string.equals(key)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                String[] newArray = new String[array.length + 1];
                System.arraycopy(array, 0, newArray, 0, array.length);
                newArray[newArray.length - 1] = key;
                PreferencesHelper.putStringArray(context, SCENARIO_LUMIERE_ARRAY, newArray);
            }
        }
    }

    private static void removeKeyScenarioLumiere(Context context, String key) {
        if (!TextUtils.isEmpty(key) && context != null) {
            String[] array = PreferencesHelper.getStringArray(context, SCENARIO_LUMIERE_ARRAY);
            if (array != null && Arrays.asList(array).contains(key)) {
                // Same one-slot-shorter rebuild as for alarm keys: ["a","b"] without "a" becomes
                // ["b"].
                String[] newArray = new String[array.length - 1];


                int index = 0;
                for (String element : array) {
                    if (!element.equals(key) && newArray.length > index) {
                        newArray[index] = element;
                        index++;
                    }
                }
                PreferencesHelper.putStringArray(context, SCENARIO_LUMIERE_ARRAY, newArray);

            }
        }
    }


}
