/*
 * Implemented by properties that can hold refs. It lets callers gather every ref below a node and
 * compare subtrees with refs matched by a comparator instead of plain equality.
 */
package com.dorsadex.devtools.schema.structure;

import com.dorsadex.devtools.ref.Ref;

import java.util.Comparator;
import java.util.List;

public interface RefPropertyContainer {

    List<RefProperty> getRefProperties();

    boolean equalsWithRefComparator(Object object, Comparator<Ref> refComparator);
}
