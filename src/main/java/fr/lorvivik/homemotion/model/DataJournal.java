/*
 * JOURNAL payload holding the journal entries as a public list of SortableItem.
 */
package fr.lorvivik.homemotion.model;

import java.util.List;

public class DataJournal implements Payload {

    public List<SortableItem> entries;

    @Override
    public MessageType getType() {
        return MessageType.JOURNAL;
    }

}
