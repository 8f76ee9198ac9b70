/*
 * Static helpers that convert track coordinates between forms. They turn the Swiss EPSG:21781
 * points of a stored track detail into WGS84 tracker coordinates, raw or map-matched tracker
 * locations into WGS84 coordinates with height, and WGS84-with-height lists into plain tracker
 * coordinates. Nested lists are segments, and each conversion keeps the order of segments and of
 * points. The class also builds the path of the temporary track database and a default track name
 * with the start date filled in.
 */
package app.tracker;

import android.content.Context;

import androidx.annotation.NonNull;

import ch.syritra.R;
import ch.syritra.plus.model.Wgs84CoordinateWithHeight;
import ch.syritra.shared.database.RecordedTrackDetail;
import ch.syritra.shared.database.RecordedTrackPoint;
import ch.syritra.shared.tracker.TrackerLocation;
import ch.syritra.shared.tracker.TrackerWgs84Coordinate;
import ch.syritra.shared.tracker.matching.MatchedLocation;

import io.ralmetra.mapscore.shared.map.coordinates.Coord;
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateConversionHelperInterface;
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateSystemIdentifiers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import java.util.stream.Collectors;

public class TrackerCoordinateUtils {
  @NonNull
  public static String tempDatabasePath(@NonNull Context context) {
    // Resolves the file name inside the app's database directory and returns its absolute path.
    return context.getDatabasePath("track_temp.sqlite").getAbsolutePath();
  }

  @NonNull
  public static String defaultTrackName(@NonNull Context context, long start) {
    // String.replace swaps every occurrence of the placeholder; a template without it is returned
    // unchanged.
    String DEFAULT_TRACK_NAME_KEY = "{DATE}";
    String defaultString = context.getString(R.string.tracking_save_name_default);
    SimpleDateFormat dateFormat = createDateFormat(Locale.getDefault());
    String date = dateFormat.format(new Date(start));

    return defaultString.replace(DEFAULT_TRACK_NAME_KEY, date);
  }

  @NonNull
  private static SimpleDateFormat createDateFormat(Locale locale) {
    // The pattern gives year.month.day and 24-hour hours:minutes, with month and day zero-padded
    // to two digits.
    SimpleDateFormat date = new SimpleDateFormat("yyyy.MM.dd HH:mm", locale);
    date.setTimeZone(TimeZone.getDefault());
    return date;
  }

  @NonNull
  private static TrackerWgs84Coordinate toTrackerWgs84(
      CoordinateConversionHelperInterface cch, RecordedTrackPoint point) {
    // The point is built in EPSG:21781 from x, y and altitude (cast to float) and converted to
    // EPSG:4326.
    Coord wgs84 =
        cch.convert(
            CoordinateSystemIdentifiers.EPSG4326(),
            new Coord(
                CoordinateSystemIdentifiers.EPSG21781(),
                point.getCoordinate().getX(),
                point.getCoordinate().getY(),
                point.getCoordinate().getAlt().floatValue()));

    // In the WGS84 Coord, x is longitude and y is latitude, so y is passed first as the latitude
    // argument.
    return new TrackerWgs84Coordinate(wgs84.getY(), wgs84.getX());
  }

  @NonNull
  @SuppressWarnings("Java8ListReplaceAll")
  public static ArrayList<ArrayList<TrackerWgs84Coordinate>> toTrackerCoordinateLists(
      RecordedTrackDetail detail) {
    // A null detail or null recorded points gives an empty list, not null.
    if (detail == null || detail.getRecordedPoints() == null) {
      return new ArrayList<>();
    }
    ArrayList<ArrayList<TrackerWgs84Coordinate>> wgs84Coordinates = new ArrayList<>();
    // The detail's coordinates are used unless they are empty or their first segment is empty; in
    // that case the recorded points are used instead.
    ArrayList<ArrayList<RecordedTrackPoint>> segments =
        detail.getCoordinates().isEmpty() || detail.getCoordinates().get(0).isEmpty()
            ? detail.getRecordedPoints()
            : detail.getCoordinates();
    // One converter instance is created and shared by every point in every segment.
    CoordinateConversionHelperInterface cch =
        CoordinateConversionHelperInterface.independentInstance();
    for (ArrayList<RecordedTrackPoint> segment : segments) {
      ArrayList<TrackerWgs84Coordinate> coordinates =
          segment.stream()
              .map((point) -> toTrackerWgs84(cch, point))
              .collect(Collectors.toCollection(ArrayList::new));
      wgs84Coordinates.add(coordinates);
    }
    return wgs84Coordinates;
  }

    /**
     * Drops the height and keeps latitude and longitude, giving one output list per input segment.
     */
    public static ArrayList<ArrayList<TrackerWgs84Coordinate>> convertWgs84Lists(
            ArrayList<ArrayList<Wgs84CoordinateWithHeight>> lists) {
        return lists.stream()
                .map(TrackerCoordinateUtils::toTrackerCoordinates)
                .collect(Collectors.toCollection(ArrayList::new));
    }

  @NonNull
  public static ArrayList<ArrayList<Wgs84CoordinateWithHeight>> toWgs84Tracks(
      RecordedTrackerLocations locations) {
    // With no raw locations the result is empty, even if snapped locations exist.
    if (locations == null
        || locations.rawLocations == null
        || locations.rawLocations.isEmpty()) {
      return new ArrayList<>();
    }
    // Matched locations are only used when every segment has some
    boolean hasMatched =
        locations.snappedLocations != null && !locations.snappedLocations.isEmpty();
    // For example, snapped segments [[a, b], []] set hasMatched to false, so the raw locations are
    // used for every segment.
    if (hasMatched) {
      for (ArrayList<MatchedLocation> list : locations.snappedLocations) {
        if (list == null || list.isEmpty()) {
          hasMatched = false;
          break;
        }
      }
    }
    if (hasMatched) {
        return locations.snappedLocations.stream()
                .map(TrackerCoordinateUtils::matchedToWgs84Lists)
                .collect(Collectors.toCollection(ArrayList::new));
    }
    // The raw locations are used when the snapped data is missing or any of its segments is null
    // or empty.
    return locations.rawLocations.stream()
            .map(TrackerCoordinateUtils::trackerLocationsToWgs84)
            .collect(Collectors.toCollection(ArrayList::new));
  }

  @NonNull
  private static TrackerWgs84Coordinate toTrackerCoordinate(Wgs84CoordinateWithHeight coordinate) {
    // Height is dropped; latitude and longitude are copied as they are.
    return new TrackerWgs84Coordinate(coordinate.lat, coordinate.lon);
  }

  @NonNull
  private static ArrayList<TrackerWgs84Coordinate> toTrackerCoordinates(ArrayList<Wgs84CoordinateWithHeight> coordinates) {
    return coordinates.stream()
            .map(TrackerCoordinateUtils::toTrackerCoordinate)
            .collect(Collectors.toCollection(ArrayList::new));
  }

  @NonNull
  private static ArrayList<Wgs84CoordinateWithHeight> trackerLocationsToWgs84(
      ArrayList<TrackerLocation> trackerLocations) {
    return trackerLocations.stream()
            .map(TrackerCoordinateUtils::trackerLocationToWgs84)
            .collect(Collectors.toCollection(ArrayList::new));
  }

  @NonNull
  private static Wgs84CoordinateWithHeight trackerLocationToWgs84(
      TrackerLocation coordinate) {
    // Keeps the tracker location's altitude as the height.
    return new Wgs84CoordinateWithHeight(
        coordinate.getCoordinate().getLatitude(),
        coordinate.getCoordinate().getLongitude(),
        coordinate.getAltitude());
  }

  @NonNull
  private static ArrayList<Wgs84CoordinateWithHeight> matchedToWgs84Lists(ArrayList<MatchedLocation> locations) {
    return locations.stream()
            .map(TrackerCoordinateUtils::toWgs84WithHeight)
            .collect(Collectors.toCollection(ArrayList::new));
  }

  @NonNull
  private static Wgs84CoordinateWithHeight toWgs84WithHeight(MatchedLocation loc) {
    // Same mapping as for raw locations, so matched and raw tracks have the same shape.
    return new Wgs84CoordinateWithHeight(
        loc.getCoordinate().getLatitude(),
        loc.getCoordinate().getLongitude(),
        loc.getAltitude());
  }
}
