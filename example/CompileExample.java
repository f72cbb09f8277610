import com.dorsadex.devtools.BusinessProcessSchemaCompiler;
import com.dorsadex.devtools.BusinessProcessSchemaCompilerFactory;
import com.dorsadex.devtools.SchemaRegistry;
import com.dorsadex.devtools.contract.BotStepContracts;
import com.dorsadex.devtools.contract.BpContracts;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Compiles the example contracts in this folder into a business process schema and prints it,
 * then the rewritten contracts and mapping rules.
 */
public class CompileExample {

    public static void main(String[] args) throws IOException {
        Path folder = Path.of(args.length > 0 ? args[0] : "example");

        SchemaRegistry registry = new SchemaRegistry();
        registry.registerExternalSchema(Files.readString(folder.resolve("customer.yaml")), "schema/com/acme/crm/customer.yaml");

        BusinessProcessSchemaCompiler compiler = new BusinessProcessSchemaCompilerFactory(registry)
                .createCompiler("order-process");

        BpContracts processContracts = compiler.addBotTaskContractsAndCompile(new BpContracts.Builder()
                .setInContract(Files.readString(folder.resolve("process-in.yaml")))
                .build());
        BotStepContracts step = compiler.addBotTaskContractsAndCompile(new BotStepContracts.Builder("check-customer")
                .setInBotContract(Files.readString(folder.resolve("bot-in.yaml")))
                .setInInternalContract(Files.readString(folder.resolve("internal-in.yaml")))
                .setInExternalContract(Files.readString(folder.resolve("external-in.yaml")))
                .setInMapping(Files.readString(folder.resolve("mapping-in.json")))
                .build());

        System.out.println("# Business process schema");
        System.out.println(compiler.getBusinessProcessObjectSchema());
        System.out.println("# Process in contract");
        System.out.println(processContracts.getInContract().orElse(""));
        System.out.println("# Step " + step.getId() + ": bot in contract");
        System.out.println(step.getInContract().orElse(""));
        System.out.println("# Step " + step.getId() + ": internal in contract");
        System.out.println(step.getInInternalContract().orElse(""));
        System.out.println("# Step " + step.getId() + ": external in contract");
        System.out.println(step.getInExternalContract().orElse(""));
        System.out.println("# Step " + step.getId() + ": in mapping rules");
        System.out.println(step.getInMappingRules().orElse(""));
    }
}
