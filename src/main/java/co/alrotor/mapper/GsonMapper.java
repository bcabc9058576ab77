/*
 * Builds one shared Gson set up to read and write the polymorphic MatchEvent type. The constructor
 * fills a builder with every TypeAdapterFactory that ServiceLoader finds, plus a runtime factory
 * that tags each event with a "type" field. getInstance creates the single object on first use,
 * and getGsonMapper hands out the Gson that was built.
 */
package co.alrotor.mapper;

import co.alrotor.domain.models.MatchEvent;
import co.alrotor.domain.models.matchEvents.ImmutableGoalEvent;
import co.alrotor.domain.models.matchEvents.ImmutableHalfEvent;
import co.alrotor.domain.models.matchEvents.ImmutableIncidentEvent;
import co.alrotor.domain.models.matchEvents.ImmutablePenaltiesEvent;
import co.alrotor.domain.models.matchEvents.ImmutablePenaltyShotEvent;
import co.alrotor.domain.models.matchEvents.ImmutableSubstitutionEvent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;

import java.util.ServiceLoader;

public class GsonMapper {
    private static Gson gsonMapper;
    private static GsonMapper instance = null;

    GsonMapper() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Serialising writes a "type" field holding the subtype's label, e.g. an
        // ImmutableGoalEvent becomes {"type":"ImmutableGoalEvent",...}. Reading picks the subtype
        // from that field, and a label that is not registered makes parsing fail.
        RuntimeTypeAdapterFactory<MatchEvent> runtimeTypeAdapterFactory =
                RuntimeTypeAdapterFactory.of(MatchEvent.class, "type")
                        .registerSubtype(ImmutableGoalEvent.class, "ImmutableGoalEvent")
                        .registerSubtype(ImmutableHalfEvent.class, "ImmutableHalfEvent")
                        .registerSubtype(ImmutableIncidentEvent.class, "ImmutableIncidentEvent")
                        .registerSubtype(ImmutablePenaltyShotEvent.class, "ImmutablePenaltyShotEvent")
                        .registerSubtype(ImmutableSubstitutionEvent.class, "ImmutableSubstitutionEvent")
                        .registerSubtype(ImmutablePenaltiesEvent.class, "ImmutablePenaltiesEvent");
        for (TypeAdapterFactory factory : ServiceLoader.load(TypeAdapterFactory.class)) {
            gsonBuilder.registerTypeAdapterFactory(factory);
        }
        // This factory is registered after the loaded ones because Gson consults later factories
        // first. It claims the MatchEvent base type and then delegates each subtype to the
        // factories registered before it.
        gsonBuilder.registerTypeAdapterFactory(runtimeTypeAdapterFactory);
        gsonMapper = gsonBuilder.create();
    }

    public static GsonMapper getInstance() {
        if (instance == null) {
            instance = new GsonMapper();
        }
        return instance;
    }

    public Gson getGsonMapper() {
        return gsonMapper;
    }


}
