/*
 * Holds a category's id, branch id and skills keyed by skill id, built through a Lombok builder
 * whose hand-written part adds defaults and extra setters.
 */
package it.callefen.esotera.leveling.data;

import java.util.HashMap;
import java.util.Map;

import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Data
@Builder
public class CategoryInfo {
    private String id;
    private String branchId;
    private Map<String, SkillInfo> skills;
    public static class CategoryInfoBuilder {
        /**
         * Used when neither category overload is called.
         */
        private String branchId = "mining";
        private Map<String, SkillInfo> skills = new HashMap<>();

        public CategoryInfo.CategoryInfoBuilder category(Branches branch) {
            this.branchId = branch.name().toLowerCase();
            return this;
        }

        public CategoryInfo.CategoryInfoBuilder category(String branchId) {
            this.branchId = branchId;
            return this;
        }

        public CategoryInfo.CategoryInfoBuilder skill(SkillInfo skill) {
            // Keyed by the skill's own id; a second skill with the same id replaces the first.
            this.skills.put(skill.getId(), skill);
            return this;
        }

        public CategoryInfo.CategoryInfoBuilder skills(Map<String, SkillInfo> skills) {
            // Merges into the existing map, so it combines with skill().
            this.skills.putAll(skills);
            return this;
        }
    }

    public Branches getCategory() {
        return Branches.getBranch(branchId);
    }
}
