/*
 * Comparator that orders Dwsp records by ascending minimum price, using Double's compareTo on the
 * boxed values.
 */
package soho.wsc.cms.fmv;

import java.util.Comparator;

class PriceComparator implements Comparator {
    final MainActivity activity;

    PriceComparator(MainActivity activity) { this.activity = activity; }

    public int comparePrice(Dwsp record1, Dwsp record2) {
        return record1.getMinPrice().compareTo(record2.getMinPrice());
    }

    @Override
    public int compare(Object record1, Object record2) {
        return comparePrice((Dwsp) record1, (Dwsp) record2);
    }
}
