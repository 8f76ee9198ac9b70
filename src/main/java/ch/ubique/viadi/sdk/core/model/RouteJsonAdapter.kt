/*
 * Converts Route to and from JSON objects by streaming reads and writes. fromJson reads keys in
 * any order into nullable locals and rejects explicit nulls or missing keys for required
 * properties. It also records in a bit mask which of the five defaulted properties were present.
 * When all five arrive it calls the primary constructor; otherwise it calls the Kotlin
 * default-argument constructor, found by reflection and cached in constructorRef. toJson writes
 * all 17 properties in a fixed order.
 */
package ch.ubique.viadi.sdk.core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class RouteJsonAdapter(moshi: Moshi) : JsonAdapter<Route>() {
    /**
     * selectName returns a name's index in this list, so 0 is name and 16 is occupancy. The when
     * branches in fromJson and the mask bits (bit 11 for attributes through bit 15 for sections)
     * depend on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "infoName", "company", "companyName", "destination", "transportTypeIcon", "extendedRouteType", "tripId", "vehicleId", "color", "textColor", "attributes", "hasInfo", "hasTrouble", "hims", "sections", "occupancy")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "transportTypeIcon")

    /**
     * This is the same String type as stringAdapter, but fromJson stores its result unchecked, so
     * a JSON null for tripId yields a Route with a null tripId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "tripId")

    private val attributesAdapter: JsonAdapter<List<Attribute>> = moshi.adapter(Types.newParameterizedType(List::class.java, Attribute::class.java), emptySet(), "attributes")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "hasInfo")

    private val himsAdapter: JsonAdapter<List<ServiceAlert>> = moshi.adapter(Types.newParameterizedType(List::class.java, ServiceAlert::class.java), emptySet(), "hims")

    private val sectionsAdapter: JsonAdapter<List<IntermediateSection>> = moshi.adapter(Types.newParameterizedType(List::class.java, IntermediateSection::class.java), emptySet(), "sections")

    /**
     * The boxed Float type lets a JSON null for occupancy read as null instead of being rejected.
     */
    private val occupancyAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.java, emptySet(), "occupancy")

    /**
     * Holds the reflective constructor after its first lookup. Concurrent first calls may each
     * look it up, but they store equivalent constructors.
     */
    @Volatile
    private var constructorRef: Constructor<Route>? = null

    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Route").append(')')
    }

    /**
     * The reader must be positioned at an object's start and is left past its closing brace. The
     * call throws on a missing required key or on a JSON null for a non-null property.
     */
    override fun fromJson(reader: JsonReader): Route {
        // Null here means not seen yet; a key that appears twice keeps its last value.
        var name: String? = null
        var infoName: String? = null
        var company: String? = null
        var companyName: String? = null
        var destination: String? = null
        var transportTypeIcon: Int? = null
        var extendedRouteType: Int? = null
        var tripId: String? = null
        var vehicleId: String? = null
        var color: String? = null
        var textColor: String? = null
        var attributes: List<Attribute>? = null
        // Both flags start as false, not null, because when absent they are still passed to the
        // reflective constructor. Its primitive boolean parameters would reject null with
        // IllegalArgumentException, and the set mask bit makes Kotlin use the declared default
        // anyway.
        var hasInfo: Boolean? = false
        var hasTrouble: Boolean? = false
        var hims: List<ServiceAlert>? = null
        var sections: List<IntermediateSection>? = null
        var occupancy: Float? = null
        // All 32 bits start set, and each defaulted property that is read clears its bit. Any bit
        // still set afterwards tells the Kotlin constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 ->
                    // Unknown name, skip it.
                    {
                        // This consumes the name and its whole value, nested objects or arrays
                        // included, so the next hasNext call sees the following key.
                        reader.skipName()
                        reader.skipValue()
                    }
                // An explicit JSON null fails here with unexpectedNull; an absent key is caught
                // only after the loop, by missingProperty.
                0 ->
                    name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                1 ->
                    infoName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("infoName", "infoName", reader)
                2 ->
                    company = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("company", "company", reader)
                3 ->
                    companyName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("companyName", "companyName", reader)
                4 ->
                    destination = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("destination", "destination", reader)
                5 ->
                    transportTypeIcon = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("transportTypeIcon", "transportTypeIcon", reader)
                6 ->
                    extendedRouteType = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("extendedRouteType", "extendedRouteType", reader)
                7 -> tripId = nullableStringAdapter.fromJson(reader)
                8 -> vehicleId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("vehicleId", "vehicleId", reader)
                
                9 -> color = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("color", "color", reader)
                
                10 -> textColor = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("textColor", "textColor", reader)
                
                11 -> {
                    attributes = attributesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("attributes", "attributes", reader)
                    // This clears bit 11 (0x0800), which matches the position of attributes among
                    // the constructor parameters, so no default is applied for it.
                    mask0 = mask0 and 0x0800.inv()
                }
                12 -> {
                    hasInfo = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("hasInfo", "hasInfo", reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    hasTrouble = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("hasTrouble", "hasTrouble", reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                14 -> {
                    hims = himsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("hims", "hims", reader)
                    mask0 = mask0 and 0x4000.inv()
                }
                15 -> {
                    sections = sectionsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sections", "sections", reader)
                    mask0 = mask0 and 0x8000.inv()
                }
                // occupancy is nullable and has no declared default, so absent and null both
                // become null and no mask bit is tracked.
                16 ->
                    occupancy = occupancyAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // 0xFFFF07FF is -1 with bits 11 to 15 cleared, meaning all five defaulted properties were
        // read. For example, if only hims is missing, bit 14 stays set, mask0 is 0xFFFF47FF, and
        // the else branch runs.
        if (mask0 == 0xFFFF_07FF.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return Route(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                infoName = infoName ?: throw Util.missingProperty("infoName", "infoName", reader),
                company = company ?: throw Util.missingProperty("company", "company", reader),
                companyName = companyName ?: throw Util.missingProperty("companyName", "companyName", reader),
                destination = destination ?: throw Util.missingProperty("destination", "destination", reader),
                transportTypeIcon = transportTypeIcon ?: throw Util.missingProperty("transportTypeIcon", "transportTypeIcon", reader),
                extendedRouteType = extendedRouteType ?: throw Util.missingProperty("extendedRouteType", "extendedRouteType", reader),
                tripId = tripId,
                vehicleId = vehicleId ?: throw Util.missingProperty("vehicleId", "vehicleId", reader),
                color = color ?: throw Util.missingProperty("color", "color", reader),
                textColor = textColor ?: throw Util.missingProperty("textColor", "textColor", reader),
                attributes = attributes as List<Attribute>,
                hasInfo = hasInfo as Boolean,
                hasTrouble = hasTrouble as Boolean,
                hims = hims as List<ServiceAlert>,
                sections = sections as List<IntermediateSection>,
                occupancy = occupancy
            )
        } else {
            // The lookup signature is the 17 Route parameters, with occupancy as a boxed Float,
            // followed by the Int mask and the DefaultConstructorMarker that Kotlin adds to
            // constructors with default arguments.
            @Suppress("LocalVariableName")
            val localConstructor: Constructor<Route> = this.constructorRef
                ?: Route::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, String::class.java, List::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, List::class.java, List::class.java, Float::class.javaObjectType, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java
                ).also { this.constructorRef = it }
            // Missing required keys still throw here. Absent lists arrive as null and absent flags
            // as false, and Kotlin replaces each one whose mask bit is set; for example, hims
            // becomes listOf() when bit 14 is set. The trailing null fills the marker slot.
            return localConstructor.newInstance(
                name ?: throw Util.missingProperty("name", "name", reader),
                infoName ?: throw Util.missingProperty("infoName", "infoName", reader),
                company ?: throw Util.missingProperty("company", "company", reader),
                companyName ?: throw Util.missingProperty("companyName", "companyName", reader),
                destination ?: throw Util.missingProperty("destination", "destination", reader),
                transportTypeIcon ?: throw Util.missingProperty("transportTypeIcon", "transportTypeIcon", reader),
                extendedRouteType ?: throw Util.missingProperty("extendedRouteType", "extendedRouteType", reader),
                tripId ?: null,
                vehicleId ?: throw Util.missingProperty("vehicleId", "vehicleId", reader),
                color ?: throw Util.missingProperty("color", "color", reader),
                textColor ?: throw Util.missingProperty("textColor", "textColor", reader),
                attributes,
                hasInfo,
                hasTrouble,
                hims,
                sections,
                occupancy,
                mask0,    // kotlin default arg mask.
                null     // kotlin default constructor marker arg.
                                    )
        }
    }

    /**
     * A null Route throws NullPointerException, so nullable contexts must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: Route?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("infoName")
        stringAdapter.toJson(writer, value.infoName)
        writer.name("company")
        stringAdapter.toJson(writer, value.company)
        writer.name("companyName")
        stringAdapter.toJson(writer, value.companyName)
        writer.name("destination")
        stringAdapter.toJson(writer, value.destination)
        writer.name("transportTypeIcon")
        intAdapter.toJson(writer, value.transportTypeIcon)
        writer.name("extendedRouteType")
        intAdapter.toJson(writer, value.extendedRouteType)
        // A null tripId or occupancy is written as JSON null or dropped together with its name,
        // depending on the writer's serializeNulls setting.
        writer.name("tripId")
        nullableStringAdapter.toJson(writer, value.tripId)
        writer.name("vehicleId")
        stringAdapter.toJson(writer, value.vehicleId)
        writer.name("color")
        stringAdapter.toJson(writer, value.color)
        writer.name("textColor")
        stringAdapter.toJson(writer, value.textColor)
        writer.name("attributes")
        attributesAdapter.toJson(writer, value.attributes)
        writer.name("hasInfo")
        booleanAdapter.toJson(writer, value.hasInfo)
        writer.name("hasTrouble")
        booleanAdapter.toJson(writer, value.hasTrouble)
        writer.name("hims")
        himsAdapter.toJson(writer, value.hims)
        writer.name("sections")
        sectionsAdapter.toJson(writer, value.sections)
        writer.name("occupancy")
        occupancyAdapter.toJson(writer, value.occupancy)
        writer.endObject()
    }
}
