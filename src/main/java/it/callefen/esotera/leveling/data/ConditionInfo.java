/*
 * Plain data for one skill requirement. Lombok adds accessors, equality and a constructor taking
 * id, amount and type in that order.
 */
package it.callefen.esotera.leveling.data;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A requirement attached to a skill: what it checks (type), on what (id) and how much (amount).
 */
@Data
@AllArgsConstructor
public class ConditionInfo {
    private String id;
    private int amount;
    private ConditionType type;
}
