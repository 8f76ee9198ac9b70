package ch.syritra.extensions

import ch.syritra.shared.database.MyRouteDetail
import ch.syritra.shared.helpers.SmartDrawingConversionHelper
import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingTour

/**
 * Konvertiert dieses [MyRouteDetail] in das SmartDrawing [SmartDrawingTour]-Format.
 * Delegiert an [converter.syritraToSmartdrawing].
 */
public fun MyRouteDetail.toSmartDrawingTour(converter: SmartDrawingConversionHelper): SmartDrawingTour {
    // Delegates the conversion to the supplied helper.
    return converter.syritraToSmartdrawing(this)
}

/**
 * Wendet Änderungen einer SmartDrawing [tour] auf dieses [MyRouteDetail] an.
 * Delegiert an [converter.smartdrawingToSyritra].
 *
 * @return [MyRouteDetail] mit den übernommenen Änderungen.
 */
public fun MyRouteDetail.updateFromSmartDrawing(
    converter: SmartDrawingConversionHelper,
    tour: SmartDrawingTour,
): MyRouteDetail {
    // The helper receives the current detail so fields the tour does not carry can be kept.
    return converter.smartdrawingToSyritra(tour, this)
}
