/*
 * Shared helpers for scenario page parsers. Each reads one part of a jsoup Document into a
 * DataScenario, and leaves it unchanged when either argument is null or the part is missing. Note
 * the argument order: parseDays takes the scenario first, while the other two take the document
 * first.
 */
package fr.lorvivik.homemotion.parser;

import fr.lorvivik.homemotion.model.DataScenario;
import fr.lorvivik.homemotion.model.DataScenarioDay;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Classe de base de lecture des scénarios
 */
public abstract class ScenarioParser extends BaseParser<DataScenario> implements Parser {
    /**
     * The first element with class arrowdark supplies the save button's name and value.
     */
    protected void parseButton(final Document doc, final DataScenario dataScenario) {
        if ((null != dataScenario) && (null != doc)) {
            Elements elements = doc.getElementsByClass("arrowdark");

            if (elements.size() > 0) {
                dataScenario.setButtonSaveName(elements.get(0).attr("name"));
                dataScenario.setButtonSaveValue(elements.get(0).attr("value"));
            }
        }
    }

    protected void parseDays(final DataScenario dataScenario, final Document doc) {
        if ((null != dataScenario) && (null != doc)) {
            Elements tableaArrow = doc.getElementsByAttributeValue("name", "day");

            // Fewer than seven day elements leave the days unset; with more, only the first seven
            // in document order are used.
            if (tableaArrow.size() >= 7) {
                List<DataScenarioDay> days = new ArrayList<>();

                for (int i = 0; i < 7; i++) {
                    DataScenarioDay day = new DataScenarioDay();

                    // The name is always "day" here, since the elements are selected by that name.
                    day.setNameDay(tableaArrow.get(i).attr("name"));
                    day.setValueDay(tableaArrow.get(i).attr("value"));

                    // getElementsByAttribute includes the element itself, so a checked attribute
                    // on the input or on any descendant marks the day as checked.
                    boolean isSelected = tableaArrow.get(i).getElementsByAttribute("checked").size() > 0;
                    day.setChecked(isSelected);

                    days.add(day);
                }

                dataScenario.setDays(days);
            }
        }
    }

    protected void parseProgactopt(final Document doc, final DataScenario dataScenario) {
        if ((null != dataScenario) && (null != doc)) {
            Elements select = doc.getElementsByAttributeValue("name", "progactopt");

            if (!select.isEmpty()) {
                Element selectElem = select.get(0);

                if (null != selectElem.children()) {
                    for (Element option : selectElem.children()) {
                        // Stops at the first option marked selected; if none is, progactopt keeps
                        // its previous value.
                        if (option.getElementsByAttribute("selected").size() > 0) {
                            dataScenario.setProgactopt(option.attr("value"));
                            break;
                        }
                    }
                }
            }
        }
    }
}
