/*
 * Describes a role as exchanged in JSON by the web API; Lombok supplies accessors plus an empty
 * and an all-field constructor.
 */
package cz.nn.common.spring.web.security.json;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class RoleJson {
    @Schema(description = "Unique role id")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Integer id;
    @Schema(description = "The role name", accessMode = Schema.AccessMode.READ_ONLY)
    private String name;
    @Schema(description = "True when it's a predefined role which can't be deleted. Custom roles have the false", accessMode = Schema.AccessMode.READ_ONLY)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Boolean isDefault;

    /**
     * Builds a bare reference by id alone; isDefault stays null and is therefore omitted from
     * JSON, while name is still written, as null.
     */
    public RoleJson(Integer id) {
        this.id = id;
    }

}
