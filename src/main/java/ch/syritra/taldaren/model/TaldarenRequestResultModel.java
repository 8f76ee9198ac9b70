package ch.syritra.taldaren.model;

import ch.syritra.shared.database.Taldaren;

import java.util.ArrayList;

/**
 * List of Taldaren entries; adds no behaviour beyond ArrayList.
 */
public class TaldarenRequestResultModel extends ArrayList<Taldaren> {
}
