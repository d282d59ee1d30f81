// Maven leaves <type>aar</type> artifacts off the classpath: extract each one's classes.jar
// and hand that jar on as a plain jar dependency.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile

def outDir = new File(project.build.directory, 'aar-classes')
outDir.mkdirs()
project.artifacts.findAll { it.type == 'aar' }.each { artifact ->
    def jar = new File(outDir, "${artifact.groupId}-${artifact.artifactId}-${artifact.version}.jar")
    if (!jar.exists()) {
        def zip = new ZipFile(artifact.file)
        def entry = zip.getEntry('classes.jar')
        if (entry != null) {
            jar.withOutputStream { out -> out << zip.getInputStream(entry) }
        } else {
            new java.util.jar.JarOutputStream(new FileOutputStream(jar)).close()
        }
        zip.close()
    }
    artifact.file = jar
    def handler = new DefaultArtifactHandler('jar')
    handler.addedToClasspath = true
    artifact.artifactHandler = handler
}
